// Host stand-in for the PDF reader engine's library browser type (org.ebookdroid.ui.library); the app only names it.
package org.ebookdroid.ui.library;

public interface IBrowserActivity {
}
