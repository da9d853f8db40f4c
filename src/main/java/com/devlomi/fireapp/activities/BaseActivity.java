/*
 * Base screen that gives each activity instance one disposable container and one message
 * repository. Subscriptions added through getDisposables() are all disposed in onDestroy, before
 * the superclass teardown, so they end with the screen.
 */
package com.devlomi.fireapp.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.devlomi.fireapp.utils.status.MessageRepository;

import io.reactivex.disposables.CompositeDisposable;

public class BaseActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MessageRepository messageRepository = new MessageRepository();

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public MessageRepository getMessageRepository() {
        return messageRepository;
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
