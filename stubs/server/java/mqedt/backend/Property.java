/*
 * Part of the backend stand-in (see BackendServer): Property.asmx, property files (NHWY).
 */
package mqedt.backend;

class Property extends Service {

	Property(Store store) {
		super("Property", store);
	}
}
