/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Job (not served by any
 * registry): only the members the app uses, written for this project. Scheduling starts the
 * job's service at once.
 */
package com.firebase.jobdispatcher;

/**
 * A job: the JobService to run and the tag that names it.
 */
public final class Job {
    final Class<? extends JobService> service;
    final String tag;

    Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * No validation here; the library's build throws when the service or tag is unset.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
