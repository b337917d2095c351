/*
 * Quartz job that, on each firing, reads the "id" string from its job data map and passes it to
 * nacti of the "importService" bean, which it looks up in the injected context.
 */
package cz.brireno.eshop.admin.service;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class ReplikaceJob extends QuartzJobBean{
	 //springem injektovane atributy
	 private ApplicationContext ctx;
	 
	 /**
	  * Must be set before the job fires; executeInternal dereferences ctx without a check.
	  */
	 public void setApplicationContext(ApplicationContext applicationContext){
		 this.ctx = applicationContext;
	 }
	
	 @Override
	    protected void executeInternal(JobExecutionContext jobExecutionContext)
	            throws JobExecutionException {
	        
		// skutecne zpracovani 
		 JobDataMap data = jobExecutionContext.getJobDetail().getJobDataMap();

		 // Exceptions are printed and swallowed, so Quartz sees every execution as finished
		 // normally.
		 try{
			 ImportService importService = (ImportService)ctx.getBean("importService");
			 importService.nacti(data.getString("id"));
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	  
	 }
	 
	 /**
	  * Only prints the id; executeInternal does not call it.
	  */
	 public void nacti(String id){
		 System.out.println(id);
	 }
}
