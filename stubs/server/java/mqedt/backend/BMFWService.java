/*
 * Part of the backend stand-in (see BackendServer): BMFWService.asmx, convenience service stations.
 */
package mqedt.backend;

class BMFWService extends Service {

	BMFWService(Store store) {
		super("BMFWService", store);
	}
}
