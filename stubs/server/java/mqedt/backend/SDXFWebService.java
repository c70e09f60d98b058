/*
 * Part of the backend stand-in (see BackendServer): SDXFWebService.asmx, the binding of SDXF video accounts.
 */
package mqedt.backend;

class SDXFWebService extends Service {

	SDXFWebService(Store store) {
		super("SDXFWebService", store);
	}
}
