/*
 * Part of the backend stand-in (see BackendServer): RedeemPointsService.asmx, points redemption.
 */
package mqedt.backend;

class RedeemPointsService extends Service {

	RedeemPointsService(Store store) {
		super("RedeemPointsService", store);
	}
}
