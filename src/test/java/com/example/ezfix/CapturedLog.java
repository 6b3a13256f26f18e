/*
 * While open, this appender is the named logger's only output, since additivity is off; it keeps
 * an immutable copy of each event or, when refusing, throws from each append so the logging call
 * fails. Closing detaches it and restores additivity.
 */
package com.example.ezfix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.AppenderLoggingException;
import org.apache.logging.log4j.core.config.Property;

/** Test helper: while open, keeps what a Log4j logger writes, or, when refusing, makes that logging fail. */
final class CapturedLog extends AbstractAppender implements AutoCloseable {
    /**
     * Copy-on-write, so a test can stream the list while another thread appends to it.
     */
    final List<LogEvent> events = new CopyOnWriteArrayList<>();
    private final Logger logger;
    private final boolean refusing;

    CapturedLog(String loggerName, boolean refusing) {
        // ignoreExceptions is false, so the refusal reaches the code that logged instead of being
        // swallowed by Log4j.
        super("captured", null, null, false, Property.EMPTY_ARRAY);
        this.refusing = refusing;
        this.logger = (Logger) LogManager.getLogger(loggerName);
        start();
        logger.addAppender(this);
        logger.setAdditive(false);
    }

    @Override
    public void append(LogEvent event) {
        if (refusing) {
            throw new AppenderLoggingException("appender refused");
        }
        events.add(event.toImmutable());
    }

    @Override
    public void close() {
        logger.removeAppender(this);
        logger.setAdditive(true);
    }
}
