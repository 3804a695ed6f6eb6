package com.ibm.ws.sca.deploy.builder.util;

import com.ibm.ws.sca.logging.Log;
import com.ibm.ws.sca.logging.LogFactory;
import com.ibm.ws.sca.model.config.ConfigRegistry;
import com.ibm.ws.sca.resources.util.InMemoryClassLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Listener for job status changes.  Calls {@link InMemoryClassLoader#cleanJarCache()}
 * after build jobs are completed, but prevents 
 * the funciton from executing when other build jobs are still running.
 */
public class BuildJobListener extends JobChangeAdapter {
	/** Copyright statement */
	public static final String copyright = "Licensed Material - Property of Example Vendor  5724-I66 (C) Copyright Example Vendor 2006, 2007 - All Rights Reserved. Note to U.S. Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.".intern();

	/**
	 * The instance is created lazily on the first getInstance call.
	 */
	private static BuildJobListener instance = null;

	/**
	 * Holds the Integer hash codes of the jobs being listened to, not the jobs themselves. Access
	 * goes through synchronized blocks on this list.
	 */
	private List jobList = new ArrayList();
	
	private static final Log log = LogFactory.getLog(BuildJobListener.class);
	
	private BuildJobListener() {
		
	}
	public static BuildJobListener getInstance(){
		if (instance==null){
			instance=new BuildJobListener();
		}
		return instance;
	}


	/**
	 * If an build job was triggered, register as listener. sometimes, the autoBuild job is running at that time, so use hashcode to prevent the 
	 * double registeration of the same job
	 */
	public void running(IJobChangeEvent event) {
        Job triggeringJob = event.getJob();
        Integer hashCode = new Integer(triggeringJob.hashCode());
        if (triggeringJob.belongsTo(ResourcesPlugin.FAMILY_AUTO_BUILD)||triggeringJob.belongsTo(ResourcesPlugin.FAMILY_MANUAL_BUILD)){
        	// A job that is already tracked is not registered again, so the listener is never
        	// added twice to the same job.
        	synchronized(jobList){
        		if (jobList.contains(hashCode)==false){
        			registerAsListener(triggeringJob);
        		}
        	}
        }
	}
	
	public void done(IJobChangeEvent event){
		Job triggeringJob = event.getJob();
        Integer hashCode = new Integer(triggeringJob.hashCode());
        
        boolean removeListener=false;
        synchronized(jobList){
        	// Done events from jobs this listener never registered with are ignored.
        	if (jobList.contains(hashCode)==false){
        		return;
        	}
        	removeListener=true;
        	jobList.remove(hashCode);
        }
        
        //stop listening to the finished job
        if (removeListener){
        	event.getJob().removeJobChangeListener(this);
        }

        //skip the cleanup while another build job is still running
 		Job buildJob = findRunningBuildJob();
 		if (buildJob != null){
 			return;
 		}
 		
 		// If a subsequent build is needed, just return without doing cleanup - the
 		// next auto build job will be running immediately
        if (triggeringJob.belongsTo(ResourcesPlugin.FAMILY_AUTO_BUILD)) {
            try {
                // The private buildNeeded field of the job's class is read by reflection. If the
                // lookup fails, the error is logged and cleanup goes ahead.
                Field field = triggeringJob.getClass().getDeclaredField("buildNeeded");
                field.setAccessible(true);
                Boolean buildNeeded = (Boolean) field.get(triggeringJob);
                if (buildNeeded) {
                        return;
                }
	        } catch (Throwable e) {
	                Logger.write("Error getting buildNeeded field from Job", e);
	        }
        }
		// Clears the config registry, the jar cache, the resource cache and the WSDL resolver
		// caches.
		cleanUpSCA();
	}
	
	private Job findRunningBuildJob(){		
		Job[] autoBuildjobs = Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD);
		if (autoBuildjobs!=null && autoBuildjobs.length>0 ){
			for (int i=0;i <autoBuildjobs.length;i++){
				Job job = autoBuildjobs[i];
				if (job.getState()!=Job.NONE){
					return job;
				}
			}
		}
		Job[] manualBuildjobs = Job.getJobManager().find(ResourcesPlugin.FAMILY_MANUAL_BUILD);
		if (manualBuildjobs!=null && manualBuildjobs.length>0 ){
			for (int i=0;i <manualBuildjobs.length;i++){
				Job job = manualBuildjobs[i];
				if (job.getState()!=Job.NONE){
					return job;
				}
			}
			return null;
		}
		return null;
    }
	public void registerAsListener(Job aJob){
		//add the job's hash code to the job list in a thread safe manner
		Integer hashCode = new Integer(aJob.hashCode());
		synchronized(jobList){
			if (jobList.contains(hashCode)==false){
				jobList.add(hashCode);
			}
		}
        aJob.addJobChangeListener(this);
	}
	
	private void cleanUpSCA() {
		ConfigRegistry.INSTANCE.clear();
		InMemoryClassLoader.cleanJarCache();
		ResourceUtil.INSTANCE.cleanCache();
		SCAWSDLResolverUtil.clearAllCache();
		log.debug("Finished flushing ConfigRegistry, InMemoryClassLoader, ResourceUtil and SCAWSDLResoverUtil cache.");
	}
}
