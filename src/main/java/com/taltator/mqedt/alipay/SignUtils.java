/*
 * One stateless static call turns content and a key into a signature string.
 */
package com.taltator.mqedt.alipay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单签名（sign_type RSA）：以商户PKCS8私钥（base64）做SHA1withRSA签名，结果base64编码。
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT accepts line breaks in the stored key; text that is not base64 throws
			// IllegalArgumentException, which the catch below does not handle.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the encoded signature on a single line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Key and algorithm failures become an unchecked exception, so callers need no try
			// block.
			throw new IllegalArgumentException("商户私钥无效", e);
		}
	}
}
