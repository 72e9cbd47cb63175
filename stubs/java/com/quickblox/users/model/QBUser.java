package com.quickblox.users.model;

/**
 * Stand-in for QuickBlox's com.quickblox.users.model.QBUser (SDK 3.x): a QuickBlox account.
 */
public class QBUser {

    private Integer id;
    private String login;
    private String password;

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
