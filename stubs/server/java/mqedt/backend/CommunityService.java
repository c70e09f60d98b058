/*
 * Part of the backend stand-in (see BackendServer): CommunityService.asmx, community services: orders, payments, reviews, coupons.
 */
package mqedt.backend;

class CommunityService extends Service {

	CommunityService(Store store) {
		super("CommunityService", store);
	}
}
