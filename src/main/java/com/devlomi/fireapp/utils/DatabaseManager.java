/*
 * A process-wide singleton that keeps statuses, users, messages, read chats and group events in
 * plain collections, so all of it is lost when the process ends. Methods that touch the
 * collections are synchronized on the instance, and the private update helper relies on its
 * callers holding that lock. Objects are stored and returned by reference, so changing a returned
 * Status or ChatMessage changes the store.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.StatusViewer;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.model.realms.UserStatuses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

// The local store, kept in memory.
public class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();

    private final List<Status> statuses = new ArrayList<>(); // insertion order
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, ChatMessage> messages = new LinkedHashMap<>();
    private final Set<String> readChats = new HashSet<>();
    private final Map<String, List<GroupEvent>> groupEvents = new HashMap<>();

    public static DatabaseManager getInstance() {
        return instance;
    }

    public synchronized void saveStatus(String userId, Status status) {
        status.setUserId(userId);
        Status old = getStatus(status.getStatusId());
        // A status with the same id is replaced at its old position, which keeps insertion order;
        // a new one is appended.
        if (old != null) statuses.set(statuses.indexOf(old), status);
        else statuses.add(status);
    }

    public synchronized Status getStatus(String statusId) {
        for (Status s : statuses) {
            if (s.getStatusId().equals(statusId)) return s;
        }
        return null;
    }

    // Keeps the listed statuses and my own; other users' statuses not listed are dropped.
    public synchronized void saveStatuses(List<String> statusIds) {
        String me = CurrentUser.getUid();
        // For example, with the list [a] and stored a (other user), b (other user) and c (mine),
        // only b is removed.
        statuses.removeIf(s -> !s.getUserId().equals(me) && !statusIds.contains(s.getStatusId()));
    }

    public synchronized void deleteStatus(String userId, String statusId) {
        statuses.removeIf(s -> s.getUserId().equals(userId) && s.getStatusId().equals(statusId));
    }

    /**
     * Not synchronized itself, but every caller is, so the lookup and the change happen under one
     * lock; an unknown id is a no-op.
     */
    private void update(String statusId, Consumer<Status> change) {
        Status s = getStatus(statusId);
        if (s != null) change.accept(s);
    }

    public synchronized void setDownloadedPath(String statusId, String path) {
        update(statusId, s -> s.setLocalPath(path));
    }

    public synchronized void markStatusSent(String statusId) {
        update(statusId, s -> s.setSeenCountSent(true));
    }

    public synchronized void setStatusSeen(String statusId) {
        update(statusId, s -> s.setSeen(true));
    }

    public synchronized void markStatusesSeen(String userId) {
        for (Status s : statuses) {
            if (s.getUserId().equals(userId)) s.setSeen(true);
        }
    }

    // Replaces the viewers in place, so the list that getSeenByUsers handed out follows the save.
    public synchronized void saveStatusViewers(String statusId, List<StatusViewer> viewers) {
        update(statusId, s -> {
            s.getSeenBy().clear();
            s.getSeenBy().addAll(viewers);
        });
    }

    public List<StatusViewer> getSeenByUsers(List<StatusViewer> seenBy) {
        // Turns null into a new empty list; a non-null list is returned as is, not copied.
        return seenBy == null ? new ArrayList<>() : seenBy;
    }

    public synchronized UserStatuses getUserStatuses(String userId) {
        List<Status> list = new ArrayList<>();
        for (Status s : statuses) {
            if (s.getUserId().equals(userId)) list.add(s);
        }
        // The list is new, but the Status objects in it are the stored ones.
        return new UserStatuses(userId, list);
    }

    public synchronized void saveUser(User user) {
        users.put(user.getUid(), user);
    }

    public synchronized User getUserById(String uid) {
        return users.get(uid);
    }

    // A message from someone else makes its chat unread.
    public synchronized void saveMessage(ChatMessage m) {
        messages.put(m.getMessageId(), m);
        // The current uid is read from preferences on every save. For example, a message from uid
        // B in chat C removes C from readChats, while my own message leaves C as it was.
        if (!Objects.equals(m.getFromId(), CurrentUser.getUid())) readChats.remove(m.getChatId());
    }

    public void updateMessage(ChatMessage m) {
        // Same as saveMessage, unread rule included, so updating a received message marks its chat
        // unread again.
        saveMessage(m);
    }

    public synchronized ChatMessage getMessage(String messageId) {
        return messages.get(messageId);
    }

    public synchronized ChatMessage getMessage(String messageId, String chatId) {
        ChatMessage m = messages.get(messageId);
        // Returns the message only if it belongs to chatId; a null chatId always gives null.
        return m != null && chatId != null && chatId.equals(m.getChatId()) ? m : null;
    }

    public synchronized List<ChatMessage> getMessages(String chatId) {
        List<ChatMessage> list = new ArrayList<>();
        // messages is a LinkedHashMap, so the list follows first-save order, and re-saving a
        // message keeps its place.
        for (ChatMessage m : messages.values()) {
            if (chatId.equals(m.getChatId())) list.add(m);
        }
        return list;
    }

    public synchronized void setChatRead(String chatId) {
        // A chat counts as unread until it is added here, and saveMessage removes it again.
        readChats.add(chatId);
    }

    public synchronized boolean isChatRead(String chatId) {
        return readChats.contains(chatId);
    }

    public synchronized void saveGroupEvent(String groupId, GroupEvent event) {
        groupEvents.computeIfAbsent(groupId, k -> new ArrayList<>()).add(event);
    }

    public synchronized List<GroupEvent> getGroupEvents(String groupId) {
        // Returns a copy, so callers cannot change the stored list; an unknown group gives an
        // empty list.
        return new ArrayList<>(groupEvents.getOrDefault(groupId, new ArrayList<>()));
    }
}
