/*
 * Groups for FloatActionEnum, each with a display label. getName returns the label; Enum.name()
 * returns the identifier.
 */
package com.lanvezo.xjctoolbox.Float;

//动作分组，顺序即标签页顺序
public enum FloatActionGroup {
    cut("截屏"),
    img("图片"),
    APP("应用"),
    tool("工具"),
    ocr("文字识别"),
    scan("扫一扫");

    private final String name;

    FloatActionGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
