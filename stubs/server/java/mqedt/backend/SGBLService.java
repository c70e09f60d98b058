/*
 * Part of the backend stand-in (see BackendServer): SGBLService.asmx, the social workers' visits and cases.
 */
package mqedt.backend;

class SGBLService extends Service {

	SGBLService(Store store) {
		super("SGBLService", store);
	}
}
