/*
 * Part of the backend stand-in (see BackendServer): SocialWorkActivity.asmx, community campaigns.
 */
package mqedt.backend;

class SocialWorkActivity extends Service {

	SocialWorkActivity(Store store) {
		super("SocialWorkActivity", store);
	}
}
