/*
 * Part of the backend stand-in (see BackendServer): LVRYService.asmx, love relay tasks.
 */
package mqedt.backend;

class LVRYService extends Service {

	LVRYService(Store store) {
		super("LVRYService", store);
	}
}
