/*
 * Part of the backend stand-in (see BackendServer): WZFFService.asmx, material distribution.
 */
package mqedt.backend;

class WZFFService extends Service {

	WZFFService(Store store) {
		super("WZFFService", store);
	}
}
