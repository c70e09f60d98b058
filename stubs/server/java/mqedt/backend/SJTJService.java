/*
 * Part of the backend stand-in (see BackendServer): SJTJService.asmx, work statistics.
 */
package mqedt.backend;

class SJTJService extends Service {

	SJTJService(Store store) {
		super("SJTJService", store);
	}
}
