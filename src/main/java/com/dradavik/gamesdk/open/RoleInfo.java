/*
 * Carries the fields of one role report. Each setter stores its value and returns the same object,
 * so a report can be built in one chain, such as new
 * RoleInfo().setServerID("s1").setRoleLevel(10). Fields never set read back as null, or as 0 for
 * the level, start time and report type.
 */
package com.dradavik.gamesdk.open;

/**
 * A role report; each setter returns this for chaining.
 */
public class RoleInfo {
    private String serverID;
    private String serverName;
    private String roleId;
    private String roleName;
    private String union;
    /**
     * The level is an int, while power is kept as a string and not converted.
     */
    private int roleLevel;
    private String power;
    /**
     * Kept as a long; no unit is applied here, and the value is stored and returned as given.
     */
    private long serverStartTime;
    /**
     * An int that is not checked here, so any number is stored.
     */
    private int reportType;

    public String getServerID() {
        return serverID;
    }

    public RoleInfo setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getUnion() {
        return union;
    }

    public RoleInfo setUnion(String union) {
        this.union = union;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public RoleInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getPower() {
        return power;
    }

    public RoleInfo setPower(String power) {
        this.power = power;
        return this;
    }

    public long getServerStartTime() {
        return serverStartTime;
    }

    public RoleInfo setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
        return this;
    }

    public int getReportType() {
        return reportType;
    }

    public RoleInfo setReportType(int reportType) {
        this.reportType = reportType;
        return this;
    }
}
