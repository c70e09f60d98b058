/*
 * Builds an Alipay order string, RSA-signs it and runs PayTask on a new worker thread, then
 * reports the outcome on mHandler. Merchant settings are static and shared by every Pay instance,
 * so config must run before any pay. Order fields come from the full constructor or the chained
 * setters. The raw result string travels to mHandler as a Message; mHandler parses it with
 * PayResult, shows a toast and calls the listener. Because of that, setOnPayListener must be
 * called before pay.
 */
package com.taltator.mqedt.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zennera.android.api.log.TZLog;
import com.zennera.android.api.log.TZToastTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Alipay支付: 先调用 config(partner,seller,rsaPrivate,notifyUrl) 配置;
 *   activity 用于构造 PayTask
 */
public class Pay {

	// 商户PID | 商户收款账号 | 商户私钥 | 服务器异步通知页面路径
	private static String partner = "";
	private static String seller = "";
	private static String rsaPrivate = "";
	private static String rsaPublic = ""; // 支付宝公钥
	private static String notifyUrl = "";

	/**
	 * Tags the Message posted by the worker thread; mHandler ignores any other what value.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * payFinish is called only when the status is "9000". payResult is called after every result,
	 * so on success payFinish runs first and payResult second.
	 */
	public interface OnPayListener{
		void payFinish();
		void payResult();
	}

	private OnPayListener mOnPayListener;

	public void setOnPayListener(OnPayListener onPayListener) {
		mOnPayListener = onPayListener;
	}

	private String subject="";
	private String body="";
	private String price="";
	private String outTradeNo="";

	private Activity activity;

	public Pay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The numeric order number is stored as text, so 42 becomes "42" in out_trade_no.
	 */
	public Pay(String subject, String body, String price, int outTradeNo, Activity activity) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.outTradeNo = String.valueOf(outTradeNo);
		this.activity = activity;
	}

	/**
	 * notifyUrl is not checked by pay; if it is empty, the order carries notify_url="".
	 */
	public static void config(String partner, String seller, String rsaPrivate, String notifyUrl) {
		Pay.partner = partner;
		Pay.seller = seller;
		Pay.rsaPrivate = rsaPrivate;
		Pay.notifyUrl = notifyUrl;
	}

	public void pay(){
		// If partner, rsaPrivate or seller is empty, pay shows a warning dialog whose OK button
		// does nothing and returns without building an order or starting a thread.
		if (TextUtils.isEmpty(partner) || TextUtils.isEmpty(rsaPrivate) || TextUtils.isEmpty(seller)) {
			new AlertDialog.Builder(activity)
					.setTitle("警告")
					.setMessage("需要配置商户PID－partner | 商户收款账号－rsaPrivate| 商户私钥－seller")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
								}
							}).show();
			return;
		}


		String orderInfo = getOrderInfo(subject, body, price);

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// UTF-8 is always supported by Java, so the catch branch does not run in practice; if it
		// did, the unencoded sign would be used.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		TZLog.e("payInfo", payInfo);
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this Pay. Creating
	 * Pay on the main thread therefore makes the toasts and listener calls run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// Called without a null check, so a listener must already be set.
						mOnPayListener.payFinish();
						TZToastTool.essential("支付成功，等待系统确认，请稍后刷新查看");
					} else {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							TZToastTool.essential("支付结果确认中，请稍后刷新确认 ");
						} else {
							// 其他值判断为支付失败
							TZLog.e("resultStatus",resultStatus);
							TZToastTool.essential("支付失败");
						}
					}
					mOnPayListener.payResult();
					break;
				}
			}
		}
	};

	/**
	 * 获取sdkVersion
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(activity);
		payTask.getVersion();
	}

	/**
	 * create the order info. 创建订单信息
	 *
	 * @param subject 商品名称|body 商品详情|price 价格
	 */
	private String getOrderInfo( String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付完成后跳转的页面路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Fields are joined in a fixed order, with each value in double quotes and no escaping;
		// subject "Book" gives subject="Book". The signature covers this exact string, so any
		// change to its text or order changes the signature.
		return orderInfo;
	}

	private String getOutTradeNo() {
		return outTradeNo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content 待签名订单信息
	 */
	private String sign(String content) {
		// Signs with the static key set by config; SignUtils receives the key and the unencoded
		// order string.
		return SignUtils.sign(content, rsaPrivate);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	//////////SET//////////


	public Pay setSubject(String subject) {
		// Each setter returns this so calls can be chained before pay, for example new
		// Pay(activity).setSubject(s).setPrice(p).pay().
		this.subject = subject;
		return this;
	}

	public Pay setBody(String body) {
		this.body = body;
		return this;
	}

	public Pay setPrice(String price) {
		this.price = price;
		return this;
	}

	public Pay setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
		return this;
	}


	@Override
	public String toString() {
		// Only instance fields are printed; the static merchant settings are left out.
		return "Pay{" +
				"subject='" + subject + '\'' +
				", body='" + body + '\'' +
				", price='" + price + '\'' +
				", outTradeNo='" + outTradeNo + '\'' +
				", activity=" + activity +
				'}';
	}
}
