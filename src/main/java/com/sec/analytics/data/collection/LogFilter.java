/*
 * Line filters for text log files in which a line's tag and message are split by the first ": ".
 * Each public method first checks its arguments, then gives processFiles a callback that reads the
 * input line by line and writes the chosen lines to the output. processFiles passes the reader and
 * writer to IOExceptionHandler, which opens, runs, flushes and closes them. The output is opened
 * in append mode, so filters run one after another into the same file add to it rather than
 * replace it. getTagName and getLogString do the splitting for tag filtering and duplicate
 * removal.
 */
package com.sec.analytics.data.collection;

import com.sec.analytics.data.collection.utils.IOExceptionHandler;
import com.sec.analytics.data.collection.utils.IOExceptionHandler.IOProcessors;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFilter {

	/**
	 * The split uses the first occurrence in a line, so ": " appearing later in the message text
	 * does not move it.
	 */
	private static final String THREADTIME_TAG_SUFFIX = ": ";

	/**
	 * readLine strips the input's terminators, so every line written by the filters ends with the
	 * platform separator whatever the input used.
	 */
	static final String LINE_SEPARATOR = System.lineSeparator();

	/**
	 * Extracts the tag from a threadtime line: the word before the first ": ", without its
	 * padding. Example: for "I Tag  : msg", ": " is at 7. The loop walks back over the spaces at 6
	 * and 5, and substring(2, 5) gives "Tag". A line without ": " has the empty tag.
	 */
	static String getTagName( final String line ) {

		int suffixStartIndex = line.indexOf( THREADTIME_TAG_SUFFIX );
		if ( suffixStartIndex < 0 ) return "";
		// The character at suffixStartIndex is ':', so this finds the last space before it.
		// Without padding, as in "I Tag: msg", ':' is at 5, the space is at 1, the loop does not
		// run and substring(2, 5) gives "Tag". With no space at all, -1 is returned and the tag
		// runs from the start of the line.
		int tagnameEndIndex = line.lastIndexOf( ' ', suffixStartIndex );

		// Skip the padding spaces between the tag name and the suffix
		while ( suffixStartIndex == tagnameEndIndex + 1 ) {

			tagnameEndIndex = line.lastIndexOf( ' ', tagnameEndIndex - 1 );
			suffixStartIndex--;

		}

		return line.substring( tagnameEndIndex + 1, suffixStartIndex );

	}

	/**
	 * Returns the message after the first ": ". For "I Tag  : msg" this is "msg". A line without
	 * the separator gives the empty string.
	 */
	static String getLogString( final String line ) {

		final int suffixStartIndex = line.indexOf( THREADTIME_TAG_SUFFIX );
		if ( suffixStartIndex < 0 ) return "";
		return line.substring( suffixStartIndex + THREADTIME_TAG_SUFFIX.length() );

	}

	/**
	 * Adapts a FileProcessorCallback to the IOProcessors interface, so each filter only supplies
	 * its read/write loop.
	 */
	private static void processFiles( final File input, final File output, final LogFilter.FileProcessorCallback callback ) {

		IOExceptionHandler.process( new IOProcessors<BufferedReader, BufferedWriter>() {

			@Override
			public BufferedReader openIn() throws FileNotFoundException {

				return new BufferedReader( new FileReader( input ) );

			}

			@Override
			public void process( final BufferedReader in, final BufferedWriter out ) throws IOException {

				callback.process( in, out );

			}

			@Override
			public void flush( final BufferedWriter out ) throws IOException {

				out.flush();

			}

			@Override
			public void closeIn( final BufferedReader in ) throws IOException {

				in.close();

			}

			@Override
			public void closeOut( final BufferedWriter out ) throws IOException {

				out.close();

			}

			@Override
			public BufferedWriter openOut() throws IOException {

				// The true flag appends, so existing content of output is kept and new lines go
				// after it.
				return new BufferedWriter( new FileWriter( output, true ) );

			}

		} );

	}

	/**
	 * A line matches if any regex finds a match anywhere in it (find, not a whole-line match).
	 * include=true keeps only matching lines and false keeps the rest. An empty list matches
	 * nothing, so include writes nothing and exclude copies every line.
	 */
	public static void filterByRegex( final File input, final File output, final List<String> regexes, final boolean include ) {

		// Arguments are checked before processFiles opens any file, so a null argument leaves the
		// output file untouched.
		if ( regexes == null ) {

			throw new NullPointerException( "regexes cannot be null" );

		} else if ( input == null ) {

			throw new NullPointerException( "input cannot be null" );

		} else if ( output == null ) {

			throw new NullPointerException( "output cannot be null" );

		}

		processFiles( input, output, new LogFilter.FileProcessorCallback() {

			@Override
			public void process( final BufferedReader in, final BufferedWriter out ) throws IOException {

				String line;

				while ( ( line = in.readLine() ) != null ) {

					boolean matches = false;

					for ( final String regex : regexes ) {

						// Each regex is compiled for every line. An invalid pattern therefore
						// throws PatternSyntaxException only once a line is read.
						final Pattern pattern = Pattern.compile( regex );
						final Matcher logLineMatcher = pattern.matcher( line );

						if ( logLineMatcher.find() ) {

							matches = true;
							// The first regex that finds a match decides, and the remaining
							// regexes are not tried for this line.
							break;

						}

					}

					if ( include ) {

						if ( matches ) {

							out.append( line );
							out.append( LINE_SEPARATOR );

						}

					} else {

						if ( !matches ) {

							out.append( line );
							out.append( LINE_SEPARATOR );

						}

					}

				}

			}

		} );

	}

	/**
	 * Writes each line followed by delimiter instead of a line separator, so the delimiter also
	 * follows the last line. Example: lines "a" and "b" with "," give "a,b,".
	 */
	public static void replaceLogDelimiter( final File input, final File output, final String delimiter ) {

		if ( delimiter == null ) {

			throw new NullPointerException( "delimiter cannot be null" );

		} else if ( input == null ) {

			throw new NullPointerException( "input cannot be null" );

		} else if ( output == null ) {

			throw new NullPointerException( "output cannot be null" );

		}

		processFiles( input, output, new LogFilter.FileProcessorCallback() {

			@Override
			public void process( final BufferedReader in, final BufferedWriter out ) throws IOException {

				String line;

				while ( ( line = in.readLine() ) != null ) {

					out.append( line );
					out.append( delimiter );

				}

			}

		} );

	}

	/**
	 * Drops runs of repeated lines per tag. The map gives, for each tag, a pattern located in the
	 * message. A line whose tag is not in the map, or whose message the pattern does not find, is
	 * always written and ends the current run.
	 */
	public static void removeContiguousDuplicates( final File input, final File output, final Map<String, Pattern> tagNameStartCharactersMap ) {

		if ( tagNameStartCharactersMap == null ) {

			throw new NullPointerException( "tagNameStartCharactersMap cannot be null" );

		} else if ( input == null ) {

			throw new NullPointerException( "input cannot be null" );

		} else if ( output == null ) {

			throw new NullPointerException( "output cannot be null" );

		}

		processFiles( input, output, new LogFilter.FileProcessorCallback() {

			@Override
			public void process( final BufferedReader in, final BufferedWriter out ) throws IOException {

				String line;
				String tagname;
				String logStr;

				// State of the current run: the text of the last written line's match and its
				// start and end within that message. prevStr == null means there is no reference
				// yet.
				int prevStartIndex = -1;
				int prevEndIndex = -1;
				String prevStr = null;

				while ( ( line = in.readLine() ) != null ) {

					tagname = getTagName( line );
					logStr = getLogString( line );

					if ( tagNameStartCharactersMap.containsKey( tagname ) ) {

						final Pattern pattern = tagNameStartCharactersMap.get( tagname );
						final Matcher m = pattern.matcher( logStr );

						if ( m.find() ) {

							// The first matching line after a reset is always written and becomes
							// the reference.
							if ( prevStr == null ) {

								prevStr = m.group();
								prevStartIndex = m.start();
								prevEndIndex = m.end();

								out.append( line );
								out.append( LINE_SEPARATOR );

							} else {

								// Compares at the previous match's indices, not at this line's
								// match. A line with different text there (or too short to hold it)
								// is written and becomes the new reference.
								final String contiguousLog = logStr.length() < prevEndIndex ? null : logStr.substring( prevStartIndex, prevEndIndex );

								// Example with {"Tag": "\\d+"}: "id 42 a" is written, with
								// reference "42" at 3..5. "id 42 b" has "42" at 3..5 and is
								// dropped. "id 43" has "43" there, so it is written and becomes
								// the new reference.
								if ( !prevStr.equals( contiguousLog ) ) {

									prevStr = m.group();
									prevStartIndex = m.start();
									prevEndIndex = m.end();

									out.append( line );
									out.append( LINE_SEPARATOR );

								}

							}

							// Skips the common write-and-reset below, so a matched line, whether
							// kept or dropped, leaves the run's reference in place.
							continue;

						}

					}

					out.append( line );
					out.append( LINE_SEPARATOR );
					// Resetting here means a non-matching line between two identical lines causes
					// the second one to be written.
					prevStr = null;

				}

			}

		} );

	}

	/**
	 * Tags are compared exactly and case-sensitively through List.contains. include=true keeps
	 * lines whose tag is listed and false keeps the others, so an empty list keeps nothing or
	 * everything respectively.
	 */
	public static void filterByTagNames( final File input, final File output, final List<String> tagNames, final boolean include ) {

		if ( tagNames == null ) {

			throw new NullPointerException( "tagNames cannot be null" );

		} else if ( input == null ) {

			throw new NullPointerException( "input cannot be null" );

		} else if ( output == null ) {

			throw new NullPointerException( "output cannot be null" );

		}

		processFiles( input, output, new LogFilter.FileProcessorCallback() {

			@Override
			public void process( final BufferedReader in, final BufferedWriter out ) throws IOException {

				String line;

				while ( ( line = in.readLine() ) != null ) {

					final String tagName = getTagName( line );

					if ( include ) {

						if ( tagNames.contains( tagName ) ) {

							out.append( line );
							out.append( LINE_SEPARATOR );

						}

					} else {

						if ( !tagNames.contains( tagName ) ) {

							out.append( line );
							out.append( LINE_SEPARATOR );

						}

					}

				}

			}

		} );

	}

	/**
	 * Body of one filter. It receives the reader and writer already opened by processFiles and
	 * leaves opening, flushing and closing to it.
	 */
	interface FileProcessorCallback {

		public void process( final BufferedReader in, final BufferedWriter out ) throws IOException;

	}
}
