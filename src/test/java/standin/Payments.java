package standin;

/** Test code alone: the payment of an order went through (the vendor stand-in never marks one paid itself). */
public final class Payments {

    private Payments() {
    }

    public static void markPaid(VendorServer server, String orderId) {
        synchronized (server) {
            server.orders.get(orderId).put("status", 1);
        }
    }
}
