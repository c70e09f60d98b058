/*
 * Part of the backend stand-in (see BackendServer): MyScoresService.asmx, the user's scores and score logs.
 */
package mqedt.backend;

class MyScoresService extends Service {

	MyScoresService(Store store) {
		super("MyScoresService", store);
	}
}
