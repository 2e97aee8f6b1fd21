// Stand-in for the maker's permission library: the result of a permission request, written from this app's callers.
package com.brabevel.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean granted, String message);
}
