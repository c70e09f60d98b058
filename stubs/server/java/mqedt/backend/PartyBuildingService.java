/*
 * Part of the backend stand-in (see BackendServer): PartyBuildingService.asmx, party-building duty (DJZR) tasks.
 */
package mqedt.backend;

class PartyBuildingService extends Service {

	PartyBuildingService(Store store) {
		super("PartyBuildingService", store);
	}
}
