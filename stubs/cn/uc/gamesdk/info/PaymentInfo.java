/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which is not served here: a plain sign-in and
 * billing SDK with the members the UC channel code calls.
 */
package cn.uc.gamesdk.info;

/** One payment the game asks for. */
public class PaymentInfo {

    private String customInfo;

    private int serverId;

    private String roleId;

    private String roleName;

    private String notifyUrl;

    private float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public float getAmount() {
        return amount;
    }
}
