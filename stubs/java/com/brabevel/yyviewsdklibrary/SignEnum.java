// Stand-in for the maker's view library: the signing keys known to YYSDK.isRightSign, written from this app's callers.
package com.brabevel.yyviewsdklibrary;

public enum SignEnum {
    lanvezo
}
