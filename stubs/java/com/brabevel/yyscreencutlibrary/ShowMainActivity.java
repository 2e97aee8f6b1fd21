// Stand-in for the maker's screen-capture library: the event posted on EventBus to open the main screen.
package com.brabevel.yyscreencutlibrary;

public class ShowMainActivity {
}
