/*
 * Part of the backend stand-in (see BackendServer): ZMXFService.asmx, volunteer activities (ZMXF).
 */
package mqedt.backend;

class ZMXFService extends Service {

	ZMXFService(Store store) {
		super("ZMXFService", store);
	}
}
