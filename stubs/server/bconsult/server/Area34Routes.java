// Stand-in for the app's back-end server, written for this project (not the real server).
// Routes of areas 3 and 4: reservations, clients (list, edit, consultations), event sign-ups and
// operation records, each in its own class.
package bconsult.server;

final class Area34Routes {
	private Area34Routes() {
	}

	static void register() {
		ReservationRoutes.register();
		ClientRoutes.register();
		EventRoutes.register();
		OperationRoutes.register();
	}
}
