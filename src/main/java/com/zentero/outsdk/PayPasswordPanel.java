/*
 * Builds the body of a password payment panel and switches among three sections inside
 * contentContainer: password entry with a submit button, a prompt to set a password, and an error
 * notice. Each section is built on first request, cached and reused, so later calls only swap it
 * in. Submitting goes through PayPasswordSubmitListener, which uses payParams, payInfo and
 * payHelper; the set-password button opens another page through SetPasswordClickListener. Callers
 * must assign contentContainer, payInfo and the spacing fields before calling showSection, since
 * the constructor sets none of them.
 */
package com.zentero.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PayPasswordPanel {
    private final String tag = "ModuleQCion";
    public Activity activity;
    public PayPanelRoot container;
    StringPair payParams;
    public PayOrderInfo payInfo;
    // 用于显示加载、结果提示及页面跳转
    PayController payHelper;

    private DrawableLoader skinLoader;
    /**
     * Spacing values in pixels, read only while a section is first built; changing them later does
     * not affect cached sections.
     */
    public int padding;
    public int topMargin;
    public int marginV;
    public int marginH;

    // 被显示的contentContainer区域
    public LinearLayout contentContainer;
    public LinearLayout topSection;

    // 输入密码节点
    private LinearLayout pwdSection;
    // 密码输入框
    EditText passwordInput;

    // 错误提示节点
    private LinearLayout errorSection;
    // 设置密码区域
    private LinearLayout setPwdSection;

    public PayPasswordPanel(Activity activity, StringPair payParams, PayController payHelper) {
        this.activity = activity;
        this.payHelper = payHelper;
        this.payParams = payParams;
        skinLoader = DrawableLoader.getInstance(this.activity);
        this.container = new PayPanelRoot(this, this.activity);
    }

    /**
     *
     * order :
     * 0, 展示密码支付
     * 1, 设置密码支付
     * 2, 错误提示
     */
    public final void showSection(int order) {
        // Any order other than 0, 1 or 2 changes nothing.
        if (order == 0) {
            // Built only once; passwordInput exists from here on, which PayPasswordSubmitListener
            // relies on when the button is clicked.
            if (pwdSection == null) {
                pwdSection = new LinearLayout(activity);
                pwdSection.setOrientation(LinearLayout.VERTICAL);

                this.passwordInput = new EditText(this.activity);
                passwordInput.setPadding(padding, padding, padding, padding);
                passwordInput.setBackgroundDrawable(skinLoader.getDrawable("bg_edt.9.png"));
                passwordInput.setSingleLine();
                passwordInput.setTextSize(14);
                passwordInput.setTextColor(-13421773);
                passwordInput.setHint(MessageTable.getMessage(StringKey.tip_paypwd));
                // The text class with the password variation masks the typed characters.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ViewGroup.MarginLayoutParams pwdLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 36.5f));
                // The input and the button share side margins marginH and a top gap of marginV;
                // the find-password hint below uses topMargin instead.
                pwdLp.setMargins(marginH, marginV, marginH, 0);
                pwdSection.addView(this.passwordInput, pwdLp); // 密码输入框

                TextView btnTV = new TextView(this.activity);
                // The listener gets the button itself so it can disable it while the request runs.
                btnTV.setOnClickListener(new PayPasswordSubmitListener(this, btnTV));
                this.skinLoader.loadStateBackground(btnTV, "btn_nor.9.png", "btn_press.9.png",
                        "btn_nor.9.png");
                btnTV.setGravity(Gravity.CENTER);
                btnTV.setTextColor(Color.WHITE);
                btnTV.setTextSize(16.5f);
                btnTV.setText(MessageTable.getMessage(StringKey.paymode_btn_nor));
                ViewGroup.MarginLayoutParams btnLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        PayUtils.dpToPx(activity, 39.5f));
                btnLp.setMargins(marginH, marginV, marginH, 0);
                pwdSection.addView(btnTV, btnLp); // 底部按钮部分

                ImageView dividerIV = new ImageView(this.activity);
                dividerIV.setScaleType(ImageView.ScaleType.FIT_XY);
                // The divider is stretched to full width at a 1dp height.
                skinLoader.loadBackground(dividerIV, "img_line.png");
                ViewGroup.MarginLayoutParams dividerLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 1));
                dividerLp.topMargin = marginV;
                pwdSection.addView(dividerIV, dividerLp);// 底部装饰横线

                TextView linkTV = new TextView(this.activity);
                linkTV.setTextColor(-7829368);
                linkTV.setTextSize(14);
                linkTV.setText(MessageTable.getMessage(StringKey.tip_findpwdway));
                ViewGroup.MarginLayoutParams linkLp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                linkLp.setMargins(marginH, this.topMargin, marginH, 0);
                pwdSection.addView(linkTV, linkLp); // 找回密码提示
            }
            // Clearing first keeps only one section in contentContainer, and it detaches the
            // cached section so it can be added again.
            this.contentContainer.removeAllViews();
            // Each call passes new layout params, so the re-added section always gets full width
            // and wrapped height.
            this.contentContainer.addView(this.pwdSection,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (order == 2) {
            if (errorSection == null) {
                this.errorSection = new LinearLayout(this.activity);
                // The error section is a horizontal LinearLayout, the default orientation: a 44dp
                // square icon on the left, then a two-line text column indented by the same 25dp
                // as the side padding.
                int errorPadding = PayUtils.dpToPx(activity, 25);
                this.skinLoader.loadBackground(this.errorSection, "bg_account.9.png");
                // The vertical padding reuses topMargin, so topMargin must be set before the first
                // error build.
                this.errorSection.setPadding(errorPadding, this.topMargin, errorPadding, this.topMargin);
                ImageView respImg = new ImageView(this.activity);
                respImg.setScaleType(ImageView.ScaleType.FIT_XY);
                skinLoader.loadBackground(respImg, "img_error.png");
                int imgWidth = PayUtils.dpToPx(activity, 44);
                LinearLayout.LayoutParams respIVLp = new LinearLayout.LayoutParams(
                        imgWidth, imgWidth);
                // Centers the icon vertically against the taller text column.
                respIVLp.gravity = Gravity.CENTER_VERTICAL;
                this.errorSection.addView(respImg, respIVLp);

                LinearLayout textColumn = new LinearLayout(this.activity);
                textColumn.setOrientation(LinearLayout.VERTICAL);
                TextView respTVFirst = new TextView(this.activity);
                respTVFirst.setTextSize(16.5f);
                respTVFirst.setTextColor(-13421773);
                respTVFirst.setText(MessageTable.getMessage(StringKey.tip_nomore));
                textColumn.addView(respTVFirst);

                TextView respTV = new TextView(this.activity);
                respTV.setTextSize(14);
                respTV.setTextColor(-7829368);
                // The second line is parsed as HTML so the highlighted middle part keeps its font
                // color.
                respTV.setText(Html.fromHtml(MessageTable.getMessage(StringKey.tip_nomore2)
                        + "<font color='#396ec6'>pay.paygate.example</font>" + MessageTable
                        .getMessage(StringKey.tip_nomore3)));
                ViewGroup.MarginLayoutParams respTVLp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                respTVLp.topMargin = PayUtils.dpToPx(activity, 2);
                textColumn.addView(respTV, respTVLp);

                ViewGroup.MarginLayoutParams textColumnLp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textColumnLp.setMargins(errorPadding, 0, 0, 0);
                this.errorSection.addView(textColumn, textColumnLp);
            }
            this.contentContainer.removeAllViews();
            ViewGroup.MarginLayoutParams errorLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Unlike the other sections, this one is added with both side and vertical margins.
            errorLp.setMargins(marginH, this.topMargin, marginH, this.topMargin);

            this.contentContainer.addView(this.errorSection, errorLp);
        } else if (order == 1) {
            if (setPwdSection == null) {

                this.setPwdSection = new LinearLayout(this.activity);
                this.setPwdSection.setOrientation(LinearLayout.VERTICAL);
                TextView pwTV = new TextView(this.activity);
                // This button only navigates to another page; it sends no request.
                pwTV.setOnClickListener(new SetPasswordClickListener(this));
                skinLoader.loadStateBackground(pwTV, "btn_nor.9.png", "btn_press.9.png", "btn_nor.9.png");
                pwTV.setGravity(Gravity.CENTER);
                pwTV.setTextColor(Color.WHITE);
                pwTV.setTextSize(16.5f);
                pwTV.setText(MessageTable.getMessage(StringKey.tip_setpwd));
                ViewGroup.MarginLayoutParams pwtvLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        PayUtils.dpToPx(this.activity, 39.5f));
                // This button sits topMargin below the section top, where the submit button in
                // section 0 uses marginV.
                pwtvLp.setMargins(marginH, topMargin, marginH, 0);
                setPwdSection.addView(pwTV, pwtvLp); // 底部按钮部分

                ImageView dividerIV = new ImageView(activity);
                dividerIV.setScaleType(ImageView.ScaleType.FIT_XY);
                skinLoader.loadBackground(dividerIV, "img_line.png");
                ViewGroup.MarginLayoutParams dividerLp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, PayUtils.dpToPx(activity, 1));
                dividerLp.topMargin = marginH;
                setPwdSection.addView(dividerIV, dividerLp);// 底部装饰横线

                TextView linkTV = new TextView(activity);
                linkTV.setTextColor(-7829368);
                linkTV.setTextSize(14);
                // A hint line below the divider, with no click handling attached.
                linkTV.setText(MessageTable.getMessage(StringKey.tip_nopwd));
                ViewGroup.MarginLayoutParams linkLp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                linkLp.setMargins(marginH, topMargin, marginH, 0);
                setPwdSection.addView(linkTV, linkLp);
            }
            this.contentContainer.removeAllViews(); // 移除已有
            this.contentContainer.addView(this.setPwdSection,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
