/*
 * Keeps one shared set of action names granted to the user and answers whether they include the
 * create-activity action.
 */
package com.garvinix.cn.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UserActionController {
    public static final String UserActionCreateAct = "CreateActivity";

    private Set<String> userActions = new HashSet<>();


    private static UserActionController actionController = null;

    private UserActionController() {

    }

    /**
     * Creates the single instance on first call.
     */
    public static UserActionController getInstance() {
        if (actionController == null) {
            actionController = new UserActionController();
        }
        return actionController;
    }

    /**
     * A set stores the actions, so repeated names collapse.
     */
    public void addUserActions(ArrayList<String> actions) {
        for (String act : actions) {
            userActions.add(act);
        }
    }

    public boolean isUserHasAddActRole() {
        return userActions.contains(UserActionCreateAct);
    }

}
