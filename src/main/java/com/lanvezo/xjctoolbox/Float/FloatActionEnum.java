/*
 * Lists the 27 actions the float ball can be bound to. Each one carries a display label, a
 * description, an icon, a FloatActionGroup and whether the user must supply data. The order of
 * declaration is the order values() returns, and it fixes each ordinal.
 */
package com.lanvezo.xjctoolbox.Float;

import com.lanvezo.xjctoolbox.R;

//悬浮球可绑定的动作，与ToolBoxActionUtils.resolveType一一对应
public enum FloatActionEnum {
    cutRect("区域截图", "截取屏幕上选定的区域", R.drawable.fa_cutrect, FloatActionGroup.cut, false),
    cutFull("全屏截图", "截取当前整个屏幕", R.drawable.fa_cutfull, FloatActionGroup.cut, false),
    FastCamera("快速拍照", "打开相机拍照并保存", R.drawable.fa_fastcamera, FloatActionGroup.img, false),
    FastPhoto("打开相册", "打开系统相册", R.drawable.fa_fastphoto, FloatActionGroup.img, false),
    /**
     * One of four actions with hasDetail true, together with Call, OpenWeb and URLScheme; all the
     * others need no input.
     */
    ShowImg("显示图片", "悬浮显示一张指定的图片", R.drawable.fa_showimg, FloatActionGroup.img, true),
    /**
     * The only constant in group APP.
     */
    APP("打开应用", "一键打开指定的应用", R.drawable.fa_app, FloatActionGroup.APP, false),
    Call("快速拨号", "一键拨打指定号码", R.drawable.fa_call, FloatActionGroup.tool, true),
    OpenWeb("快速上网", "一键打开指定网址", R.drawable.fa_openweb, FloatActionGroup.tool, true),
    URLScheme("快捷指令", "通过URL Scheme打开应用页面", R.drawable.fa_urlscheme, FloatActionGroup.tool, true),
    LED("手电筒", "打开或关闭手电筒", R.drawable.fa_led, FloatActionGroup.tool, false),
    /**
     * The ocr group has seven constants, this one through ZhiHu.
     */
    OCR("文字识别", "识别屏幕选定区域中的文字", R.drawable.fa_ocr, FloatActionGroup.ocr, false),
    Baidu("百度搜索", "识别文字后用百度搜索", R.drawable.fa_baidu, FloatActionGroup.ocr, false),
    Baike("百科搜索", "识别文字后在百科中搜索", R.drawable.fa_baike, FloatActionGroup.ocr, false),
    Copy("复制文字", "识别文字后复制到剪贴板", R.drawable.fa_copy, FloatActionGroup.ocr, false),
    Taobao("淘宝搜索", "识别文字后在淘宝中搜索", R.drawable.fa_taobao, FloatActionGroup.ocr, false),
    DouBan("豆瓣搜索", "识别文字后在豆瓣中搜索", R.drawable.fa_douban, FloatActionGroup.ocr, false),
    ZhiHu("知乎搜索", "识别文字后在知乎中搜索", R.drawable.fa_zhihu, FloatActionGroup.ocr, false),
    /**
     * The scan group has ten constants, this one through YsfZxing.
     */
    Zxing("二维码识别", "拍照识别二维码", R.drawable.fa_zxing, FloatActionGroup.scan, false),
    Zxing_line("条形码识别", "拍照识别条形码", R.drawable.fa_zxing_line, FloatActionGroup.scan, false),
    WxZxing("微信扫一扫", "打开微信扫一扫", R.drawable.fa_wxzxing, FloatActionGroup.scan, false),
    ZfbZxing("支付宝扫一扫", "打开支付宝扫一扫", R.drawable.fa_zfbzxing, FloatActionGroup.scan, false),
    JDZxing("京东扫一扫", "打开京东扫一扫", R.drawable.fa_jdzxing, FloatActionGroup.scan, false),
    MtZxing("美团扫一扫", "打开美团扫一扫", R.drawable.fa_mtzxing, FloatActionGroup.scan, false),
    TbZxing("淘宝扫一扫", "打开淘宝扫一扫", R.drawable.fa_tbzxing, FloatActionGroup.scan, false),
    BBZxing("哔哩哔哩扫一扫", "打开哔哩哔哩扫一扫", R.drawable.fa_bbzxing, FloatActionGroup.scan, false),
    FSZxing("飞书扫一扫", "打开飞书扫一扫", R.drawable.fa_fszxing, FloatActionGroup.scan, false),
    YsfZxing("云闪付扫一扫", "打开云闪付扫一扫", R.drawable.fa_ysfzxing, FloatActionGroup.scan, false);

    /**
     * This field hides nothing of Enum.name(): getName returns the display label, while name()
     * still returns the constant identifier, such as "cutRect".
     */
    private final String name;
    private final String detail;
    private final int img;
    private final FloatActionGroup floatActionGroup;
    private final boolean hasDetail;//需要输入内容(号码、网址等)

    FloatActionEnum(String name, String detail, int img, FloatActionGroup floatActionGroup, boolean hasDetail) {
        this.name = name;
        this.detail = detail;
        this.img = img;
        this.floatActionGroup = floatActionGroup;
        this.hasDetail = hasDetail;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getImg() {
        return img;
    }

    public FloatActionGroup getFloatActionGroup() {
        return floatActionGroup;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }
}
