// Stand-in for the maker's view library: the pick callback of YYSDK.showPopup, written from this app's callers.
package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
