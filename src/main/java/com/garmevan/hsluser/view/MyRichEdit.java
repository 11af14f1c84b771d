/*
 * RichEditor that, when built with three arguments, hides scroll bars, enables JavaScript, loads
 * the bundled editor page and maps the XML gravity onto the editor's alignment calls. Image
 * insertion is overridden to build an img tag at full width and escape it before it runs as
 * JavaScript.
 */
package com.garmevan.hsluser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebChromeClient;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 继承富文本类
 */
public class MyRichEdit extends RichEditor {

    /**
     * The one- and two-argument constructors go straight to RichEditor's, so the setup in the
     * three-argument constructor below does not run for them.
     */
    public MyRichEdit(Context context) {
        super(context);
    }

    public MyRichEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context    context
     * @param attrs      attrs
     * @param defStyleAttr defStyleAttr
     */
    @SuppressLint("SetJavaScriptEnabled")
    public MyRichEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setVerticalScrollBarEnabled(false);//删除垂直滚动条
        setHorizontalScrollBarEnabled(false);//删除水平滚动条
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(createWebviewClient());
        loadUrl("file:///android_asset/editor.html");
        applyGravity(context, attrs);//设置位置
    }

    /**
     * @param context       context
     * @param attrs         attrs
     */
    private void applyGravity(Context context, AttributeSet attrs) {
        int[] attrsArray = new int[]{
                android.R.attr.gravity
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        // The default NO_ID (-1) matches no case, so without a gravity attribute nothing is sent;
        // only the exact listed values match, so combinations such as left with top do nothing.
        int gravity = ta.getInt(0, NO_ID);
        switch (gravity) {
            case Gravity.LEFT:
                exec("javascript:RE.setTextAlign(\"left\")");
                break;
            case Gravity.RIGHT:
                exec("javascript:RE.setTextAlign(\"right\")");
                break;
            case Gravity.TOP:
                exec("javascript:RE.setVerticalAlign(\"top\")");
                break;
            case Gravity.BOTTOM:
                exec("javascript:RE.setVerticalAlign(\"bottom\")");
                break;
            case Gravity.CENTER_VERTICAL:
                exec("javascript:RE.setVerticalAlign(\"middle\")");
                break;
            case Gravity.CENTER_HORIZONTAL:
                exec("javascript:RE.setTextAlign(\"center\")");
                break;
            case Gravity.CENTER:
                exec("javascript:RE.setVerticalAlign(\"middle\")");
                exec("javascript:RE.setTextAlign(\"center\")");
                break;
        }
        ta.recycle();
    }


    /**
     * @param url   image url
     * @param alt   desc
     */
    @Override
    public void insertImage(String url, String alt) {
        exec("javascript:RE.prepareInsert();");
        // Double quotes in url and alt become &quot; so they cannot end the attribute; a null
        // argument becomes the text null through String.valueOf.
        final String imgHTML = "<img src=\"" + String.valueOf(url).replace("\"", "&quot;") + "\" alt=\""
                + String.valueOf(alt).replace("\"", "&quot;") + "\" width=\"100%\" />";
        // 转义后放入JavaScript字符串
        final String escapedHTML = imgHTML.replace("\\", "\\\\").replace("'", "\\'");
        exec("javascript:RE.insertHTML('" + escapedHTML + "');");
    }
}
