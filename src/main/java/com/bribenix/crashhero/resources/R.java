package com.bribenix.crashhero.resources;

public final class R {
    private R() {
        // Do nothing
    }

    public static final class xml {
        public static final int file_paths=2131623936;

        private xml() {
        }
    }
}
