// Stand-in for the King Card SDK (dualsim.common.OrderCheckResult): the answer of an order check.
package dualsim.common;

public class OrderCheckResult {
    public int errCode;
    public boolean isKingCard;
}
