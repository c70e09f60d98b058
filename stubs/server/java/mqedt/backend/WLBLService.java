/*
 * Part of the backend stand-in (see BackendServer): WLBLService.asmx, citizen reports (events).
 */
package mqedt.backend;

class WLBLService extends Service {

	WLBLService(Store store) {
		super("WLBLService", store);
	}
}
