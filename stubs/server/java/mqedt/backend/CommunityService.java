/*
 * Part of the backend stand-in (see BackendServer): CommunityService.asmx, community services: orders, payments, reviews, coupons.
 * Records: community_services (each with its ServicerID), community_orders, community_coupons
 * (OrderID 0 while unused), community_evaluations. Times are Unix seconds; amounts are text.
 * Order states: 1 paid, waiting for the servicer's confirmation, 2 ordered, waiting for the
 * servicer, 3 payment confirmed, 4 accepted, 5 cancelled, 6 price set.
 * GetCommunityServices(UserID, RegionID, CSTID, TakeNumber, SkipNumber): Body.Count and
 * Body.CommunityServices, the street's services of the category, paged: CServiceID,
 * CServiceName, Path, Price, AvgScore, CommentCount, UrlForPhone (the service's page, served by page(): its
 * name, price and Description).
 * GetCommunityServiceDetail(UserID, CServiceID): Body.CommunityService (the same keys), or
 * ErrorCount 1 for no such service.
 * CreateOrder(CServiceID, UserID): Body.Status 1 ordered (state 2), 0 no such service or user.
 * GetOrder(UserID, TypeOrder 1 the user's own / 2 those of the services the user serves,
 * SkipNumber, TakeNumber): Body.OrderService, newest first: OrderID, CServiceName, Price, State,
 * StartTime, Path.
 * GetCommunityServiceOrdelDetail(OrderID): Body.OrderServiceDetail: OrderID, OrderNO,
 * CServiceName, SPName, Phone (the servicer), UserIDName, UserPhone (the customer), PaidAmount
 * (paid, or to pay), Price, Coupons (taken off), State, IsEvaluate, Path, CID (the coupon),
 * ActualPrice, Remark; ErrorCount 1 for no such order.
 * HandleOrderAddPaymentAmount(orderID, userID, state, cID, terminalType, paidType,
 * paymentAmount): Body.Status 1 done, 0 refused: the servicer accepts (2 to 4), either side
 * cancels (2 to 5), the customer pays (6 to 1, paidType 1 cash / 2 Alipay, with the coupon cID
 * or 0, paymentAmount the price less the coupon, never below 0), the servicer confirms the
 * payment (1 to 3); -1 no such order.
 * CreateServicePrice(orderID, userID, actualPrice, remark): Body.Status 1 set (state 4 or 6 to
 * 6, by the servicer), 0 refused.
 * EvaluationCommunityServices(OrderID, UserID, EvaluationContent, Score): Body.status (lower
 * case, as the app reads it) 1 reviewed, 0 not the customer's confirmed order, already reviewed
 * or empty.
 * GetEvaluationCommunityServices(CServiceID, SkipNumber, TakeNumber): Body.EvaluationCommunityServices,
 * newest first: UserName, Path, Score, EvaluationContent, EvaluationTime.
 * GetCoupons(UserID, SkipNumber, TakeNumber): Body.Coupons, the user's unused coupons not yet
 * expired, soonest ending first: RPID, Money, StartTime, EndTime.
 * GetAlipayApply(OrderID, TerminalType): Body.Status 1 when the order waits for payment (it is
 * noted, the order stays unpaid: only Alipay could tell it paid), else 0.
 * GetUserEvaluation(UserID, SkipNumber, TakeNumber): Body.UserEvaluation, the user's reviews,
 * newest first: Score, CServiceID, EvaluationContent, CServiceName, UrlForPhone, OrderNO,
 * EvaluationTime.
 * GetPay(UserID, SkipNumber, TakeNumber): Body.Pay, the user's confirmed payments, newest first:
 * OrderNO, PaidType, CouponsAmount, PaidAmount, CreateTime (the confirmation), CServiceName,
 * CServiceID, UrlForPhone.
 */
package mqedt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class CommunityService extends Service {

	CommunityService(Store store) {
		super("CommunityService", store);
		on("GetCommunityServices", this::services);
		on("GetCommunityServiceDetail", this::serviceDetail);
		on("CreateOrder", this::createOrder);
		on("GetOrder", this::orders);
		on("GetCommunityServiceOrdelDetail", this::orderDetail);
		on("HandleOrderAddPaymentAmount", this::handleOrder);
		on("CreateServicePrice", this::setPrice);
		on("EvaluationCommunityServices", this::evaluate);
		on("GetEvaluationCommunityServices", this::evaluations);
		on("GetCoupons", this::coupons);
		on("GetAlipayApply", this::alipayApply);
		on("GetUserEvaluation", this::userEvaluations);
		on("GetPay", this::payments);
	}

	private JSONObject services(Params p) throws Exception {
		List<JSONObject> rows = store.where("community_services", "RegionID", p.integer("RegionID"), "CSTID", p.integer("CSTID"));
		JSONArray services = new JSONArray();
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		for (int i = 0; i < page.length(); i++) {
			services.put(service(page.getJSONObject(i)));
		}
		return new JSONObject().put("Count", rows.size()).put("CommunityServices", services);
	}

	private JSONObject serviceDetail(Params p) throws Exception {
		JSONObject service = store.find("community_services", "CServiceID", p.integer("CServiceID"));
		return service == null ? new JSONObject().put("ErrorCount", 1) : new JSONObject().put("CommunityService", service(service));
	}

	/** The service as the app reads it, with its reviews' average score and count. */
	private JSONObject service(JSONObject service) throws Exception {
		List<JSONObject> reviews = store.where("community_evaluations", "CServiceID", service.getInt("CServiceID"));
		double sum = 0;
		for (JSONObject review : reviews) {
			sum += review.getInt("Score");
		}
		return Store.pick(service, "CServiceID", "CServiceName", "Path", "Price")
				.put("AvgScore", reviews.isEmpty() ? 0 : sum / reviews.size())
				.put("CommentCount", reviews.size())
				.put("UrlForPhone", store.root + "CommunityService/Detail.aspx?CServiceID=" + service.getInt("CServiceID"));
	}

	/** The HTML page of one service (CommunityService/Detail.aspx?CServiceID=), or null. */
	static String page(Store store, int serviceID) {
		JSONObject service = store.find("community_services", "CServiceID", serviceID);
		return service == null ? null : NewsService.html(service.optString("CServiceName"), "￥" + service.optString("Price"), service.optString("Description"));
	}

	private JSONObject createOrder(Params p) throws Exception {
		JSONObject service = store.find("community_services", "CServiceID", p.integer("CServiceID"));
		int userID = p.integer("UserID");
		if (service == null || store.find("users", "UserID", userID) == null) {
			return status(0);
		}
		int orderID = store.nextId("community_orders", "OrderID");
		long now = System.currentTimeMillis() / 1000;
		store.insert("community_orders", new JSONObject()
				.put("OrderID", orderID)
				.put("OrderNO", String.format("SQ%tY%<tm%<td%05d", now * 1000, orderID))
				.put("CServiceID", service.getInt("CServiceID"))
				.put("UserID", userID)
				.put("State", 2)
				.put("StartTime", now)
				.put("ActualPrice", service.getString("Price"))
				.put("Remark", JSONObject.NULL)
				.put("CID", 0)
				.put("Coupons", "0")
				.put("PaidAmount", service.getString("Price"))
				.put("PaidType", 0)
				.put("IsEvaluate", false));
		return status(1);
	}

	private JSONObject orders(Params p) throws Exception {
		int userID = p.integer("UserID");
		boolean incoming = p.integer("TypeOrder") == 2;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : store.table("community_orders")) {
			if (incoming ? servicerOf(order) == userID : order.getInt("UserID") == userID) {
				rows.add(order);
			}
		}
		rows.sort((a, b) -> a.optLong("StartTime") != b.optLong("StartTime") ? Long.compare(b.optLong("StartTime"), a.optLong("StartTime"))
				: Integer.compare(b.optInt("OrderID"), a.optInt("OrderID")));
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray orders = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject order = page.getJSONObject(i);
			JSONObject service = serviceOf(order);
			orders.put(Store.pick(order, "OrderID", "State", "StartTime")
					.put("CServiceName", service.getString("CServiceName"))
					.put("Price", service.getString("Price"))
					.put("Path", service.getString("Path")));
		}
		return new JSONObject().put("OrderService", orders);
	}

	private JSONObject orderDetail(Params p) throws Exception {
		JSONObject order = store.find("community_orders", "OrderID", p.integer("OrderID"));
		if (order == null) {
			return new JSONObject().put("ErrorCount", 1);
		}
		JSONObject service = serviceOf(order);
		JSONObject servicer = store.find("users", "UserID", servicerOf(order));
		JSONObject customer = store.find("users", "UserID", order.getInt("UserID"));
		return new JSONObject().put("OrderServiceDetail", Store.pick(order, "OrderID", "OrderNO", "PaidAmount", "Coupons", "State",
				"IsEvaluate", "CID", "ActualPrice", "Remark")
				.put("CServiceName", service.getString("CServiceName"))
				.put("Price", service.getString("Price"))
				.put("Path", service.getString("Path"))
				.put("SPName", servicer.getString("Name"))
				.put("Phone", servicer.getString("Phone"))
				.put("UserIDName", customer.getString("Name"))
				.put("UserPhone", customer.getString("Phone")));
	}

	private JSONObject handleOrder(Params p) throws Exception {
		JSONObject order = store.find("community_orders", "OrderID", p.integer("orderID"));
		if (order == null) {
			return status(-1);
		}
		int userID = p.integer("userID");
		boolean customer = order.getInt("UserID") == userID;
		boolean servicer = servicerOf(order) == userID;
		int state = order.getInt("State");
		int next = p.integer("state");
		long now = System.currentTimeMillis() / 1000;
		if (state == 2 && (next == 4 && servicer || next == 5 && (servicer || customer))) {
			order.put("State", next);
		} else if (state == 1 && next == 3 && servicer) {
			order.put("State", 3).put("ConfirmTime", now);
		} else if (state == 6 && next == 1 && customer && (p.integer("paidType") == 1 || p.integer("paidType") == 2)) {
			JSONObject coupon = p.integer("cID") == 0 ? null : store.find("community_coupons", "RPID", p.integer("cID"), "UserID", userID, "OrderID", 0);
			if (p.integer("cID") != 0 && (coupon == null || coupon.getLong("EndTime") < now)) {
				return status(0);
			}
			BigDecimal money = coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.getString("Money"));
			BigDecimal pay = new BigDecimal(order.getString("ActualPrice")).subtract(money).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
			if (!pay.toPlainString().equals(p.text("paymentAmount"))) {
				return status(0);
			}
			if (coupon != null) {
				coupon.put("OrderID", order.getInt("OrderID"));
			}
			order.put("State", 1).put("CID", p.integer("cID")).put("Coupons", money.toPlainString())
					.put("PaidAmount", pay.toPlainString()).put("PaidType", p.integer("paidType"));
		} else {
			return status(0);
		}
		return status(1);
	}

	private JSONObject setPrice(Params p) throws Exception {
		JSONObject order = store.find("community_orders", "OrderID", p.integer("orderID"));
		String remark = p.text("remark");
		BigDecimal price;
		try {
			price = new BigDecimal(p.text("actualPrice").trim());
		} catch (NumberFormatException e) {
			return status(0);
		}
		if (order == null || servicerOf(order) != p.integer("userID") || price.signum() < 0
				|| order.getInt("State") != 4 && order.getInt("State") != 6) {
			return status(0);
		}
		order.put("State", 6).put("ActualPrice", price.toPlainString()).put("PaidAmount", price.toPlainString())
				.put("Remark", remark == null || remark.isEmpty() ? JSONObject.NULL : remark);
		return status(1);
	}

	private JSONObject evaluate(Params p) throws Exception {
		JSONObject order = store.find("community_orders", "OrderID", p.integer("OrderID"));
		String content = p.text("EvaluationContent");
		int score = p.integer("Score");
		if (order == null || order.getInt("UserID") != p.integer("UserID") || order.getInt("State") != 3 || order.getBoolean("IsEvaluate")
				|| content == null || content.trim().isEmpty() || score < 0 || score > 5) {
			return new JSONObject().put("status", 0);
		}
		order.put("IsEvaluate", true);
		store.insert("community_evaluations", new JSONObject()
				.put("OrderID", order.getInt("OrderID"))
				.put("CServiceID", order.getInt("CServiceID"))
				.put("UserID", order.getInt("UserID"))
				.put("Score", score)
				.put("EvaluationContent", content)
				.put("EvaluationTime", System.currentTimeMillis() / 1000));
		return new JSONObject().put("status", 1);
	}

	private JSONObject evaluations(Params p) throws Exception {
		List<JSONObject> rows = store.where("community_evaluations", "CServiceID", p.integer("CServiceID"));
		Store.sort(rows, "EvaluationTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray reviews = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject review = page.getJSONObject(i);
			JSONObject user = store.find("users", "UserID", review.getInt("UserID"));
			reviews.put(Store.pick(review, "Score", "EvaluationContent", "EvaluationTime")
					.put("UserName", user.getString("NickName"))
					.put("Path", user.opt("PicPath")));
		}
		return new JSONObject().put("EvaluationCommunityServices", reviews);
	}

	private JSONObject coupons(Params p) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject coupon : store.where("community_coupons", "UserID", p.integer("UserID"), "OrderID", 0)) {
			if (coupon.getLong("EndTime") >= now) {
				rows.add(coupon);
			}
		}
		Store.sort(rows, "EndTime", false);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray coupons = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			coupons.put(Store.pick(page.getJSONObject(i), "RPID", "Money", "StartTime", "EndTime"));
		}
		return new JSONObject().put("Coupons", coupons);
	}

	private JSONObject alipayApply(Params p) throws Exception {
		JSONObject order = store.find("community_orders", "OrderID", p.integer("OrderID"));
		if (order == null || order.getInt("State") != 6) {
			return status(0);
		}
		order.put("AlipayApplyTime", System.currentTimeMillis() / 1000);
		return status(1);
	}

	private JSONObject userEvaluations(Params p) throws Exception {
		List<JSONObject> rows = store.where("community_evaluations", "UserID", p.integer("UserID"));
		Store.sort(rows, "EvaluationTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray reviews = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject review = page.getJSONObject(i);
			JSONObject order = store.find("community_orders", "OrderID", review.getInt("OrderID"));
			JSONObject service = service(serviceOf(order));
			reviews.put(Store.pick(review, "Score", "CServiceID", "EvaluationContent", "EvaluationTime")
					.put("CServiceName", service.getString("CServiceName"))
					.put("UrlForPhone", service.getString("UrlForPhone"))
					.put("OrderNO", order.getString("OrderNO")));
		}
		return new JSONObject().put("UserEvaluation", reviews);
	}

	private JSONObject payments(Params p) throws Exception {
		List<JSONObject> rows = store.where("community_orders", "UserID", p.integer("UserID"), "State", 3);
		Store.sort(rows, "ConfirmTime", true);
		JSONArray page = Store.page(rows, p.integer("SkipNumber"), p.integer("TakeNumber"));
		JSONArray payments = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject order = page.getJSONObject(i);
			JSONObject service = service(serviceOf(order));
			payments.put(Store.pick(order, "OrderNO", "PaidType", "PaidAmount")
					.put("CouponsAmount", order.getString("Coupons"))
					.put("CreateTime", order.getLong("ConfirmTime"))
					.put("CServiceName", service.getString("CServiceName"))
					.put("CServiceID", service.getInt("CServiceID"))
					.put("UrlForPhone", service.getString("UrlForPhone")));
		}
		return new JSONObject().put("Pay", payments);
	}

	private JSONObject serviceOf(JSONObject order) throws Exception {
		return store.find("community_services", "CServiceID", order.getInt("CServiceID"));
	}

	private int servicerOf(JSONObject order) throws Exception {
		return serviceOf(order).getInt("ServicerID");
	}
}
