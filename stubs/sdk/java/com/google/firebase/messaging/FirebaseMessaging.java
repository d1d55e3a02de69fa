/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging (Google's push service,
 * which can't be reached here). A plain stand-in: topics subscribe locally, in a set kept in memory that
 * getSubscribedTopics() shows. Each call answers with a real Task (play-services-tasks); as with the service, a
 * topic name may carry the "/topics/" prefix, and a name outside [a-zA-Z0-9-_.~%]{1,900} fails the Task with an
 * IllegalArgumentException.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        String name;
        try {
            name = topicName(topic);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        synchronized (topics) {
            if (subscribe) {
                topics.add(name);
            } else {
                topics.remove(name);
            }
        }
        return Tasks.forResult(null);
    }

    /** The topics subscribed to now, in the order they were first subscribed (a copy). */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }

    private static String topicName(String topic) {
        String name = topic;
        if (name != null && name.startsWith(TOPIC_PREFIX)) {
            name = name.substring(TOPIC_PREFIX.length());
        }
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return name;
    }
}
