/*
 * Base of every mapping scheme. It holds the mapper it serves and a description. Starting,
 * stopping, mapping a job, and reacting to time-outs, server failures and server recoveries are
 * left to each subclass.
 */
package mapping;

import java.io.Serializable;

import mapping.data.Job;

/**
 * A rule that maps the jobs the mapper receives to its servers.
 */
public abstract class MappingScheme implements Serializable {

	private static final long serialVersionUID = -1920563402746409815L;

	/**
	 * Set once at construction; subclasses reach it through getMapper.
	 */
	private Mapper mapper;
	private String description;

	public MappingScheme(Mapper mapper) {
		this.mapper = mapper;
	}

	public Mapper getMapper() {
		return mapper;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public abstract void startMappingScheme();

	public abstract void stopMappingScheme();

	protected abstract void mapJob(Job job);

	public abstract void handleJobTimeOut(long jobID);

	public abstract void serverIsDown(int serverID);

	public abstract void serverIsUp(int serverID);
}
