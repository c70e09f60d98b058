/*
 * Part of the backend stand-in (see BackendServer): StudyBankService.asmx, the study bank.
 */
package mqedt.backend;

class StudyBankService extends Service {

	StudyBankService(Store store) {
		super("StudyBankService", store);
	}
}
