package de.alvotix.erinnerungsorte.service;

import de.alvotix.erinnerungsorte.common.JobExecutor;
import de.alvotix.erinnerungsorte.common.PostExecutionThread;
import de.alvotix.erinnerungsorte.common.ThreadExecutor;
import de.alvotix.erinnerungsorte.common.UIThread;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Base of every use case: the Observable that a subclass builds runs on the executor's thread and
 * reaches the subscriber on the post-execution thread.
 */
public abstract class UseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;

    private Subscription subscription = Subscriptions.empty();

    /**
     * Work in the background, results on the Android main thread.
     */
    protected UseCase() {
        this(new JobExecutor(), new UIThread());
    }

    protected UseCase(ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    protected abstract Observable buildUseCaseObservable();

    @SuppressWarnings("unchecked")
    public void execute(Subscriber useCaseSubscriber) {
        this.subscription = this.buildUseCaseObservable()
                .subscribeOn(Schedulers.from(threadExecutor))
                .observeOn(postExecutionThread.getScheduler())
                .subscribe(useCaseSubscriber);
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
