package com.mibetro.common.services.jobs;

public interface HiltWrapper_PollJob_PollJobEntryPoint extends PollJob.PollJobEntryPoint {
}
