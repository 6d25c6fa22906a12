// Stand-in for the app's back-end server, written for this project (not the real server).
// Routes of the consultant's follow-up of clients: reservations, clients (list, edit, consultations),
// event sign-ups and operation records, each in its own class.
package bconsult.server;

final class FollowUpRoutes {
	private FollowUpRoutes() {
	}

	static void register() {
		ReservationRoutes.register();
		ClientRoutes.register();
		EventRoutes.register();
		OperationRoutes.register();
	}
}
