/*
 * Part of the backend stand-in (see BackendServer): RemindService.asmx, the user's reminders (messages).
 */
package mqedt.backend;

class RemindService extends Service {

	RemindService(Store store) {
		super("RemindService", store);
	}
}
