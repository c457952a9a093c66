/*
 * A fixed lookup table maps each StringKey constant to the Chinese user-facing text of a payment
 * UI: network errors, pay-mode names, button captions, field labels, validation errors, notes and
 * result messages. The static initializer fills the map once, when the class is first initialized,
 * and getMessage is the only read path. Callers pass a key and get its text, or null when no entry
 * was put for that key.
 */
package com.zentero.outsdk;

import java.util.HashMap;

/**
 * Declared final and holding only static members, so it is used through the class itself rather
 * than through instances or subclasses.
 */
public final class MessageTable {
	
    /**
     * Raw HashMap with StringKey keys and String values; it is written only by the static block
     * below, so every later getMessage call sees the complete table. Because HashMap keeps one
     * value per key, putting the same key twice would leave only the later text.
     */
    private static final HashMap messages = new HashMap();

    static {

		// Network failure texts, one per failure kind (null result, general exception, I/O error,
		// timeout); each ends with the same advice to retry later.
		messages.put(StringKey.net_nullpointer, "当前网络不稳定，请您稍后重试");
		messages.put(StringKey.net_ex, "网络异常，交易失败，请您稍后重试");
		messages.put(StringKey.net_io, "网络错误，交易失败，请您稍后重试");
		messages.put(StringKey.net_timeout, "连接超时，交易失败，请您稍后重试");
		
		// Pieces of a version caption, a separator letter and a label ending in a full-width
		// colon, kept apart so they can be joined with a version number.
		messages.put(StringKey.version_splite, "V");
		messages.put(StringKey.version_start, "版本：");
		
		// Display names of the pay modes. Some keys share text: paymode_mmpay and
		// paymode_callcharge_wap both map to the SMS-payment name, and paymode_palm_credit and
		// paymode_credit both map to the credit-card name.
		messages.put(StringKey.paymode_zfb, "支付宝");
		messages.put(StringKey.paymode_card, "充值卡");
		messages.put(StringKey.paymode_jcard, "骏网卡");
		messages.put(StringKey.paymode_360coin, "360币");
		messages.put(StringKey.paymode_unpay, "手机银联");
		messages.put(StringKey.paymode_mmpay, "短信支付");
		messages.put(StringKey.paymode_callcharge_wap, "短信支付");
		messages.put(StringKey.paymode_zfbwap, "支付宝WAP");
		messages.put(StringKey.paymode_palm, "掌上汇通");
		messages.put(StringKey.paymode_palm_credit, "信用卡");
		messages.put(StringKey.paymode_palm_debit, "储蓄卡");
		messages.put(StringKey.paymode_credit, "信用卡");
		messages.put(StringKey.paymode_360card, "360币卡");
		
		// Status lines for the loading screen, covering initialization, updating, update success
		// or failure, and the start of payment.
		messages.put(StringKey.loading_state_failed, "软件更新失败，请重试...");
		messages.put(StringKey.loading_state_loading, "正在初始化...");
		messages.put(StringKey.loading_state_success, "支付中...");
		messages.put(StringKey.loading_state_updatesuccess, "软件更新完成，请重新打开继续支付...");
		messages.put(StringKey.loading_state_updating, "正在更新重要升级，请稍候...");
		
		messages.put(StringKey.confirm, "确定");
		messages.put(StringKey.goback, "返回");
		messages.put(StringKey.install_hint, "安装提示");
		// The embedded double newline splits the install prompt into two paragraphs when
		// displayed.
		messages.put(StringKey.alipay_install_hint, "为保证您的交易安全，需要您安装支付宝安全支付服务，才能进行付款。\n\n点击确定，立即安装。");
		
		messages.put(StringKey.alipay_checkversion, "正在检测安全支付服务版本");
		messages.put(StringKey.alipay_startplugin, "您正在进入支付宝");
		messages.put(StringKey.alipay_wap_error, "加载错误");
		messages.put(StringKey.palm_startplugin, "您正在进入快捷支付");

		messages.put(StringKey.cancel, "取消");
		messages.put(StringKey.change_mobile, "修改手机号");
		messages.put(StringKey.change_bind_mobile, "修改绑定手机");
		messages.put(StringKey.app_title, "360支付中心");
		messages.put(StringKey.dialog_exit, "支付未完成，您确认放弃此次支付吗？");
		messages.put(StringKey.dialog_loading, "请稍后...");
		messages.put(StringKey.dialog_vertify_failed, "您的交易可能存在风险，为了您的资金安全，请重新支付");
		
		// pay_fail and pay_plug_fail (below) hold identical text, so changing one does not change
		// the other.
		messages.put(StringKey.pay_fail, "交易失败，请您稍后重试");
		messages.put(StringKey.pay, "支付");
		
		messages.put(StringKey.pay_wap_fail, "您的支付尚未成功，请您稍后以应用中的到账结果为准");
		messages.put(StringKey.pay_plug_fail, "交易失败，请您稍后重试");
		
		messages.put(StringKey.temp_note_pay, "请选择以下方式付款");
		// Same text as tip_price below; these are separate entries and must be edited separately.
		messages.put(StringKey.pay_amount, "金额：");
		
		messages.put(StringKey.paymode_btn_aplm, "使用快捷支付");
		messages.put(StringKey.paymode_btn_credit, "立即支付");
		messages.put(StringKey.paymode_btn_palm_credit, "使用信用卡快捷支付");		
		messages.put(StringKey.paymode_btn_palm_deposit, "使用储蓄卡快捷支付");		
		messages.put(StringKey.paymode_btn_zfb, "去支付宝付款");
		messages.put(StringKey.paymode_btn_nor, "确认付款");
		messages.put(StringKey.paymode_btn_msg, "立即充值");
		messages.put(StringKey.paymode_btn_wap_zfb, "去支付宝网页支付");
		
		// Labels ending in a full-width colon are field captions meant to be followed by a value,
		// such as the product name or price.
		messages.put(StringKey.note_card, "充值卡支付说明>>");
		messages.put(StringKey.tip_product, "商品：");
		messages.put(StringKey.tip_price, "金额：");
		messages.put(StringKey.tip_yuan, "元");
		messages.put(StringKey.tip_bi, "币");
		messages.put(StringKey.tip_amount, "面值：");
		messages.put(StringKey.tip_logname, "360账户：");
		messages.put(StringKey.tip_logpwd, "登录密码：");
		messages.put(StringKey.tip_setpay_pwd, "设置支付密码：");
		messages.put(StringKey.tip_surepay_pwd, "确认支付密码：");
		// The 6–18 length range here is display text only; nothing in this table checks password
		// length.
		messages.put(StringKey.tip_pwd_des, "支付密码为6-18位，需要您在付款时输入");
		messages.put(StringKey.tip_setsafe_question, "设置安全问题：");
		messages.put(StringKey.tip_setsafe_answer, "问题答案：");
		messages.put(StringKey.tip_sure_commit, "确认提交");
		messages.put(StringKey.tip_qcoin_amount, "360币余额：");
		messages.put(StringKey.tip_answer_des, "此问题用于您找回支付密码，一经设置不得修改，找回流程需在电脑上完成");
		messages.put(StringKey.tip_paypwd, "支付密码");
		messages.put(StringKey.tip_num, "卡号：");
		messages.put(StringKey.tip_pwd, "密码：");
		
		messages.put(StringKey.tip_credit_num, "信用卡卡号");
		messages.put(StringKey.tip_credit_phone, "信用卡预留手机号");
		messages.put(StringKey.tip_credit_bindphone, "绑定手机号（接受验证码）");
		
		messages.put(StringKey.tip_credit_date, "有效期");
		messages.put(StringKey.tip_credit_last_num, "卡背面后三位");
		messages.put(StringKey.tip_findpwdway, "找回密码请在电脑上操作");
		messages.put(StringKey.tip_nomore, "360币余额不足！");
		// tip_nomore2 and tip_nomore3 are the text before and after an inserted item, so they only
		// form a sentence when shown around it.
		messages.put(StringKey.tip_nomore2, "请访问");
		messages.put(StringKey.tip_nomore3, "充值，或使用其他支付方式");
		messages.put(StringKey.tip_nopwd, "您尚未设置支付密码");
		messages.put(StringKey.tip_setpwd, "设置密码");
		messages.put(StringKey.tip_note_more, "查看全部");
		// tip_limitocunt and tip_limitocunt2 bracket an amount: joining them around 500 gives a
		// line saying payments under 500 yuan each skip the SMS code.
		messages.put(StringKey.tip_limitocunt, "小于");
		messages.put(StringKey.tip_limitocunt2, "元/笔，免短信验证码");
		messages.put(StringKey.tip_creditbind, "已关联信用卡支付");
		messages.put(StringKey.tip_use_othercard, "使用其他信用卡");
		// Starts with a full-width comma because it continues a preceding card name and is
		// followed by the card's last digits.
		messages.put(StringKey.tip_cardlastno, "，尾号");
		messages.put(StringKey.note_qihucard, "360币卡支付说明>>");
		messages.put(StringKey.tip_qihucard, "卡内余额将充入您的360账户");
		messages.put(StringKey.tip_simcard, "卡号");
		messages.put(StringKey.tip_choose_bank, "请选择银行：");
		messages.put(StringKey.tip_used_debit, "常用储蓄卡");
		messages.put(StringKey.tip_used_credit, "常用信用卡");
		messages.put(StringKey.tip_more_bank, "更多银行>>");
		messages.put(StringKey.note_jcard, "骏网卡支付说明>>");
		messages.put(StringKey.no_bind_card, "您尚未绑定银行卡");
		messages.put(StringKey.bind_card, "您已经绑定: ");
		messages.put(StringKey.paymode_btn_unpay, "去银联付款");
		messages.put(StringKey.error_nosupport, "系统维护，请稍后");
		messages.put(StringKey.error_num, "卡号错误，请重新输入");
		messages.put(StringKey.error_mobile, "手机号错误，请重新输入");
		messages.put(StringKey.error_mobile_none, "请输入手机号");
		messages.put(StringKey.error_pwd, "密码错误，请重新输入");
		messages.put(StringKey.error_num_none, "请输入卡号");
		messages.put(StringKey.error_pwd_none, "请输入密码");
		messages.put(StringKey.error_set_pwd_none, "您有尚未填写的信息");
		messages.put(StringKey.error_set_pwd_rule, "密码格式不符合规则");
		messages.put(StringKey.error_set_pwd_pwddif, "您两次输入的密码不一致");
		messages.put(StringKey.error_set_pwd_samepwd, "登陆密码和支付密码不能相同");
		messages.put(StringKey.error_no_creditphone, "请输入信用卡预留手机号");
		messages.put(StringKey.error_no_credit_mmyy, "请输入信用卡有效期");
		messages.put(StringKey.error_no_credit_avv2, "请输入信用卡背面后三位");
		messages.put(StringKey.error_no_creditnum, "请输入信用卡卡号");
		messages.put(StringKey.error_nouse_creditnum, "请输入有效的信用卡卡号");
		messages.put(StringKey.error_nouse_phonenum, "请输入的有效手机号");
		// The MMYY format named in this message is only text; the matching check lives wherever
		// the expiry field is validated.
		messages.put(StringKey.error_nouse_mmyy, "请输入有效的过期时间，格式为MMYY");
		messages.put(StringKey.error_nouse_avv2, "请确认输入信用卡背面末位3或4位号码");
		messages.put(StringKey.error_no_cardchoose, "请选择信用卡支付");
		messages.put(StringKey.error_credit_timeout, "交易超时，请以商户的到账为准");
		messages.put(StringKey.enter_confirm_code, "输入验证码");
		messages.put(StringKey.enter_confirm_code_hint, "请输入短信验证码");
		messages.put(StringKey.enter_bind_mobile_hint, "请输绑定手机号");
		messages.put(StringKey.get_confirm_code, "获取验证码..");
		messages.put(StringKey.result_msg_title, "您已支付成功");
		messages.put(StringKey.result_msg_card_title, "您的付款订单已提交");
		messages.put(StringKey.result_msg_order, "订单号：");
		// The newline splits the result message into a processing-time line and a follow-up line.
		messages.put(StringKey.result_msg_content, "系统正在处理您的订单请求，完成时间约为1-2分钟\n请您稍后以应用中的到账情况为准");
		messages.put(StringKey.result_mmpay_msg_content, "系统正在处理您的订单请求，完成时间约为1-5分钟，请您稍后到应用中查询到账情况。");
		messages.put(StringKey.result_msg_back, "返回应用");
		
		messages.put(StringKey.note_content_zfb, "*如检测您本地无安装支付宝，则自动为您安装");
		messages.put(StringKey.note_content_card, "*充值卡到账过程可能需要1-2分钟\n*卡号和密码如有不符会造成交易支付失败，有可能造成卡失效，请仔细核对卡号密码，以免造成不必要损失");
		messages.put(StringKey.note_content_jcard, "*卡号和密码如有不符会造成交易支付失败，有可能造成卡失效，请仔细核对卡号密码，以免造成不必要损失");
		// The limits in these notes (for example 2000 yuan per transaction, 5000 per card per day)
		// are only shown to the user; editing them changes the displayed text and nothing else.
		messages.put(StringKey.note_content_unpay, "*银联支付限额2000元/笔，5000元/单卡单日\n*请填写正确的卡号及其相关信息以完成支付");
		messages.put(StringKey.note_content_palm, "*掌上汇通支付限额1000元/笔，2000元/月\n*请填写正确的卡号及其相关信息以完成支付");
		messages.put(StringKey.note_content_palm_deposit, "*储蓄卡快捷支付限额1000元/笔，2000元/月\n*支持工、农、招、建、中、华夏、中信、邮储、广发、交行、光大、兴业、民生、广州、平安等15家银行\n*请填写正确的卡号及其相关信息以完成支付");
		messages.put(StringKey.note_content_palm_credit, "*信用卡快捷支付限额1000元/笔，2000元/月\n*支持工、农、招、建、中国、邮储、交通、光大、中信、华夏、民生、平安、上海、北京、东亚等70家银行信用卡支付\n*请填写正确的卡号及其相关信息以完成支付");
		messages.put(StringKey.note_content_zfbwap, "*支付宝wap支付限额2000元/笔,10000元/月");
		messages.put(StringKey.note_short_content_creadit, "支持工、中、招、建等银行");
		messages.put(StringKey.note_title_credit, "支持银行");
		messages.put(StringKey.note_content_creadit, "*支持工商银行、中国银行、建设银行、邮储银行、中信银行、光大银行、华夏银行、民生银行、深发银行、招商银行、兴业银行、浦发银行、平安银行、广发银行、北京银行、上海银行");
		
		messages.put(StringKey.msg_setpwd_success, "设置成功");
		messages.put(StringKey.msg_setpwd_failed, "设置失败");
		
		messages.put(StringKey.menu_myacount, "我的账户");
		messages.put(StringKey.menu_mybank, "我的银行卡");
		messages.put(StringKey.user_name, "用户名: ");
		// Three groups of four asterisks each followed by a space, so appending a four-digit
		// suffix such as 1234 yields "**** **** **** 1234".
		messages.put(StringKey.hide_card_id, "**** **** **** ");
		messages.put(StringKey.hide_mobile, "****");
		messages.put(StringKey.credit_card, "信用卡");
		messages.put(StringKey.unbind_card, "解绑");
		messages.put(StringKey.unbind_card_success, "解绑成功！");
		messages.put(StringKey.my_bank_card, "我的银行卡");
		messages.put(StringKey.my_account, "我的账户");
		messages.put(StringKey.you_have, "您已有功能: ");
		messages.put(StringKey.close_message_confirm, "关闭");
		messages.put(StringKey.open_message_confirm, "开启");
		messages.put(StringKey.bind_mobile_modify, "修改");
		// Text that follows an amount, completing a sentence that starts with that number.
		messages.put(StringKey.message_confirm_tip1, "元免短信验证码");
		messages.put(StringKey.message_confirm_tip2, "小额支付方便快捷，无需验证码");
		messages.put(StringKey.bind_mobile_tip1, "绑定手机: ");
		messages.put(StringKey.bind_mobile_tip2, "接收手机短信验证码，保证账户资金安全");
		messages.put(StringKey.message_tag_1, "校验码：");
		messages.put(StringKey.message_tag_2, "奇虎360支付");
		messages.put(StringKey.second, "秒");
		messages.put(StringKey.no_param_set, "您尚未启用任何功能");
		messages.put(StringKey.request_sms_success, "短信申请成功！");
		messages.put(StringKey.request_sms_failed, "短信申请失败！");
		messages.put(StringKey.no_confirm_code, "请输入验证码！");
		messages.put(StringKey.no_set_phone, "手机号输入错误！");
		messages.put(StringKey.change_mobile_success, "绑定新手机号, 成功！");
		messages.put(StringKey.change_avoid_smscode_amt_success, "更新支付参数, 成功！");
		messages.put(StringKey.unbind_fail, "解绑, 失败！");
		messages.put(StringKey.changemobile_fail, "更换手机, 失败！");
		messages.put(StringKey.changeamt_fail, "改变支付参数, 失败！");
		// The three "not defined" messages cover a failure whose status is none of the known ones,
		// one each for unbinding, changing the phone and changing the pay parameter.
		messages.put(StringKey.unbind_not_defined, "解绑，失败状态未定义!");
		messages.put(StringKey.changemobile_not_defined, "更换手机，失败状态未定义！");
		messages.put(StringKey.changeamt_not_defined, "改变支付参数，失败状态未定义！");
		messages.put(StringKey.reset_bt_info, "重新获取...");
		messages.put(StringKey.requesting_sms, "短信申请中...");
		messages.put(StringKey.wrong_length_confirm_code, "验证码错误,请核对！");
		messages.put(StringKey.open_avoid_smscode_amt_success, "开启成功");
		messages.put(StringKey.close_avoid_smscode_amt_success, "关闭成功");
		messages.put(StringKey.standard_amount, "实际收取：");
		messages.put(StringKey.msg_pay_tip1, "(统一由运营商代收)");
		messages.put(StringKey.input_user_mobile, "请输入手机号");
		messages.put(StringKey.msg_pay_other, "非本机支付>>");
		messages.put(StringKey.msg_pay_other1, "非本机支付");
		messages.put(StringKey.choose_amount, "选择充值金额");
		// The 4% operator fee appears only in this text; no amount is computed from it here.
		messages.put(StringKey.operator_fee, "移动、联通、电信等运营商将收取4%的手续费");
		messages.put(StringKey.mobilecard_note1, "*支持移动、联通、电信充值卡、支付金额以卡实际面值为准\n*充值卡到账过程可能需要1~2分钟\n*卡号和密码如有不符会造成交易支付失败，有可能造成卡失效，请仔细核对卡号密码，以免造成不必要损失");
		
		// Same text as app_title above, kept under a separate key.
		messages.put(StringKey.pay_center, "360支付中心");
		messages.put(StringKey.recharge, "立即充值");
		messages.put(StringKey.input_card_info, "填写充值卡号和密码");
		messages.put(StringKey.tip_please_choose_bank, "请选择银行:");
		messages.put(StringKey.enter_credit_card_pay, "找不到银行？进入信用卡快捷支付");
		messages.put(StringKey.enter_debit_card_pay, "找不到银行？进入储蓄卡快捷支付");
		messages.put(StringKey.paymode_btn_jun_card, "填写骏网卡号和密码");
		messages.put(StringKey.service_phone, "客服电话：");
    }
    
    /**
     * Looks up the key in the map filled by the static block and casts the result to String, which
     * succeeds because only String values are ever put. A key that was never put yields null, so
     * callers must be ready for null.
     */
    public static String getMessage(StringKey key) {
        return (String) messages.get(key);
    }
}
