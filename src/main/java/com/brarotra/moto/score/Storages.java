/*
 * Serializable list of user profiles plus the index of the active one. Lookup and add treat users
 * as unique by id, where a null id matches only another null id.
 */
package com.brarotra.moto.score;

import java.io.Serializable;
import java.util.ArrayList;

public class Storages implements Serializable{
    private ArrayList<UserStorage> users;
    private int activeUserIndex;

    public Storages()
    {
        users = new ArrayList<UserStorage>();
    }

    public UserStorage getActiveUser()
    {
        verify();
        // verify fixes an out-of-range index first, so this never fails on an empty list. It adds
        // a default user, resets the index to 0 and asks ScoreManager to save; for example, index
        // 3 with two users becomes 0.
        return users.get(activeUserIndex);
    }

    public UserStorage getUserById(String userId)
    {
        for (UserStorage user : users)
        {
            if (user.getUserId() == null && userId == null)
                return user;
            if (user.getUserId() != null && user.getUserId().equals(userId))
                return user;
        }

        return null;
    }

    public ArrayList<UserStorage> getUsers()
    {
        return users;
    }

    public void setActiveUserIndex(int index)
    {
        activeUserIndex = index;
    }

    public void add(UserStorage user)
    {
        // A user whose id matches an existing one, null included, is silently not added.
        if (getUserById(user.getUserId()) == null)
            users.add(user);
    }

    private void verify()
    {
        if (activeUserIndex < 0 || activeUserIndex >= users.size())
        {
            if (users.size() == 0)
                add(new UserStorage());
            activeUserIndex = 0;
            ScoreManager.instance.save();
        }
    }
}
