/*
 * Enumerates the four download states a content file can be in; toString returns the stored text,
 * which is how ContentsUtils compares and stores each content's state.
 */
package com.samsung.dct.sta.manager.contents;

/**
 * Download state for a particular file
 *
 */
public enum DownloadState {

		NOT_DOWNLOADED ("NOT_DOWNLOADED"),
		DOWNLOADING ("DOWNLOADING"),
		DONE ("DONE"),
		SKIPPED ("SKIPPED");
		
		private final String value;
		
        private DownloadState(String value) {
                this.value = value;
        }

        
        @Override
        public String toString() {
                return value;
        }
        
}
