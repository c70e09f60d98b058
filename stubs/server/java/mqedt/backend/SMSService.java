/*
 * Part of the backend stand-in (see BackendServer): SMSService.asmx.
 * SMSNotification(account = phone number, content): makes a 6-digit verification code, keeps the
 * message in the "sms" table (the stand-in's outbox: nothing is sent) and answers
 * Body.verificationCode.
 */
package mqedt.backend;

import org.json.JSONObject;

import java.util.Random;

class SMSService extends Service {

	private final Random random = new Random();

	SMSService(Store store) {
		super("SMSService", store);
		on("SMSNotification", this::notification);
	}

	private JSONObject notification(Params p) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000));
		store.insert("sms", new JSONObject().put("Phone", p.text("account")).put("Code", code)
				.put("Time", System.currentTimeMillis()));
		return new JSONObject().put("verificationCode", code);
	}
}
