/*
 * Part of the backend stand-in (see BackendServer): EverydayDiscountsService.asmx, daily discounts.
 */
package mqedt.backend;

class EverydayDiscountsService extends Service {

	EverydayDiscountsService(Store store) {
		super("EverydayDiscountsService", store);
	}
}
