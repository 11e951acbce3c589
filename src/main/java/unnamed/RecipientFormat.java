package unnamed;

/**
 * Recipients of a message thread: an e-mail address written as "Name <addr>" is reduced to the
 * address; phone numbers stay as they are.
 */
public class RecipientFormat {

	public static boolean needsNormalizing(String recipient) {
		return recipient.indexOf('@') >= 0 && recipient.indexOf('<') >= 0;
	}

	public static String normalize(String recipient) {
		int start = recipient.indexOf('<');
		int end = recipient.indexOf('>', start);
		return (end > start ? recipient.substring(start + 1, end) : recipient.substring(start + 1)).trim();
	}
}
