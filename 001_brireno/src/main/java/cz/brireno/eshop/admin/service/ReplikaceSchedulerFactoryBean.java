/*
 * Extends Spring's SchedulerFactoryBean so that rows of the replikace table become Quartz jobs and
 * triggers. Each row's id, as text, names both a ReplikaceJob in group "obchod" and its trigger,
 * which is in group "nacasovani" for cron rows or "manualne" for manual runs. nactiReplikaci loads
 * every cron row once the scheduler exists. updateReplikaci rebuilds one row's job, and
 * manualniReplikace fires one row at once. Failures are written back to the row's stav and
 * poznamka columns.
 */
package cz.brireno.eshop.admin.service;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import org.apache.commons.dbcp.BasicDataSource;
import org.quartz.JobDetail;
import org.quartz.Trigger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.scheduling.quartz.MethodInvokingJobDetailFactoryBean;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ReplikaceSchedulerFactoryBean extends SchedulerFactoryBean{
	
	/**
	 * The two trigger group names double as the values of the typ_nacasovani column, which the
	 * queries and comparisons below rely on.
	 */
	public final String TRIGGER_GROUP_MANUALNE = "manualne";
	public final String TRIGGER_GROUP_CRON = "nacasovani";
	public final String JOB_GROUP = "obchod";
	
	/**
	 * Receives each processed id as its arguments; the JobDetails actually scheduled are built
	 * separately as ReplikaceJob.
	 */
	@Autowired
	MethodInvokingJobDetailFactoryBean jobDetailFactoryBean;
	
	/**
	 * Must be set through the setter before afterPropertiesSet, because nactiReplikaci queries it
	 * immediately.
	 */
	BasicDataSource eshopDataSource;
	
	@Override
	public void afterPropertiesSet() throws Exception{
		// super must run first, so that getScheduler returns the scheduler it creates.
		super.afterPropertiesSet();
		nactiReplikaci();
	}
	
	
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
	public void nactiReplikaci () throws Exception{
		
			// pripojeni do db
			JdbcTemplate jdbcTemplate = new JdbcTemplate (eshopDataSource);	
			
			// nacteni replikaci do scheduleru
			jdbcTemplate.query("select * from replikace where typ_nacasovani = '"+TRIGGER_GROUP_CRON+"'", new RowCallbackHandler(){
				 public void processRow(ResultSet rs) throws SQLException{
					 // The numeric id as text is the name of the job and of its trigger. For
					 // example, row 7 yields job "7" in "obchod" and trigger "7".
					 String id = new Integer(rs.getInt("id")).toString();		
					 jobDetailFactoryBean.setArguments(new Object[]{id});
					 
					 try{
						// pridavame jobdetail
							JobDetail job = new JobDetail(id, JOB_GROUP, ReplikaceJob.class);
			   				job.getJobDataMap().put("id", id);
			   				// replace=true overwrites an existing job of the same name instead of
			   				// failing.
			   				getScheduler().addJob(job, true);
					 		   				
			   				String stav = rs.getString("stav");
			   				
			   				// An existing trigger is rescheduled as itself, keeping its old cron
			   				// expression. Otherwise a new CronTrigger is built, and an invalid
			   				// cron_expression throws into the catch below.
			   				Trigger trigger = getScheduler().getTrigger(id, TRIGGER_GROUP_CRON);
			   			    if (trigger == null)
			   			    {
			   			    	trigger = new org.quartz.CronTrigger(id, TRIGGER_GROUP_CRON, rs.getString("cron_expression"));
			   			    	trigger.setJobName(id);
			   			    	trigger.setJobGroup(JOB_GROUP);
			   			    	getScheduler().scheduleJob(trigger);
			   			    }
			   			    else
			   			    {
			   			    	getScheduler().rescheduleJob(id, TRIGGER_GROUP_CRON, trigger);

			   			    }
			   			    // odchyceni chyby jinak k zafixaji stavu chyba_nastaveni
			   			    if (stav.equalsIgnoreCase("chyba_nastaveni")){
			   			    	jdbcTemplate.update("update replikace set stav='', poznamka='' where id="+id);
			   			    }
			   				
			   				System.out.println(trigger.getNextFireTime());
					 }catch(Exception e){
						 e.printStackTrace();
						 // String.valueOf stores the text "null" when the exception has no
						 // message.
						 jdbcTemplate.update("update replikace set stav='chyba_nastaveni', poznamka=? where id="+id, String.valueOf(e.getMessage()));
					 }
				 }	
				 
			});
	}
	
	@Transactional(propagation = Propagation.SUPPORTS, readOnly = false)
	public void updateReplikaci(Integer idReplikace) throws Exception{
		
			// pridani/update konkretni replikace
			// pripojeni do db
			JdbcTemplate jdbcTemplate = new JdbcTemplate (eshopDataSource);	
			SimpleDateFormat formatDatumu = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

			// nacteni replikaci do scheduleru
			jdbcTemplate.query("select * from replikace where id = "+ idReplikace, new RowCallbackHandler(){
				 public void processRow(ResultSet rs) throws SQLException{
					 String id = new Integer(rs.getInt("id")).toString();		
					 jobDetailFactoryBean.setArguments(new Object[]{id});
					 
					 String typ_nacasovani = rs.getString("typ_nacasovani");
	  				 String stav = rs.getString("stav");
					  
					 // odstraneni pripadneho existujiciho jobu s takovym id
					 try{
						 
						 // Deleting the job also removes its triggers in Quartz. A failure is
						 // recorded as chyba_nastaveni, but processing of the row continues.
						 getScheduler().getJobDetail(id, JOB_GROUP);
						 getScheduler().deleteJob(id, JOB_GROUP);
						 
					 }catch(Exception e){
						 e.printStackTrace();
						 jdbcTemplate.update("update replikace set stav='chyba_nastaveni', poznamka=? where id="+id, String.valueOf(e.getMessage()));
					 }
					 
					 // pridani cron trigeru
						if (typ_nacasovani.equalsIgnoreCase(TRIGGER_GROUP_CRON)){					 
							 try{
								 // pridavame jobdetail
									JobDetail job = new JobDetail(id, JOB_GROUP, ReplikaceJob.class);
					   				job.getJobDataMap().put("id", id);
					   				getScheduler().addJob(job, true);
	
					   				// A new trigger is always created here, because the old one
					   				// went away with deleteJob above.
					   				Trigger trigger = new org.quartz.CronTrigger(id, TRIGGER_GROUP_CRON, rs.getString("cron_expression"));
				   			    	trigger.setJobName(id);
				   			    	trigger.setJobGroup(JOB_GROUP);
				   			    	getScheduler().scheduleJob(trigger);
		
									// next_run receives the Date's toString form, computed once
									// scheduleJob has set the first fire time.
									jdbcTemplate.update("update replikace set next_run='"+ trigger.getNextFireTime()+"' where id="+id);
							 }catch(Exception e){
								 e.printStackTrace();
								 jdbcTemplate.update("update replikace set stav='chyba_nastaveni', poznamka=? where id="+id, String.valueOf(e.getMessage()));
							 }
						}else if (typ_nacasovani.equalsIgnoreCase(TRIGGER_GROUP_MANUALNE)){
								jdbcTemplate.update("update replikace set next_run=null where id="+id);
							}
			   			    
			   			 // odchyceni chyby jinak k zafixaji stavu chyba_nastaveni
		   			    if (stav.equalsIgnoreCase("chyba_nastaveni")){
		   			    	jdbcTemplate.update("update replikace set stav='', poznamka='' where id="+id);
		   			    }
					
				 }	
				 
			});	

	}

	@Transactional(propagation = Propagation.SUPPORTS, readOnly = false)
	public void manualniReplikace(Integer idReplikace) throws Exception{
		// pripojeni do db
		JdbcTemplate jdbcTemplate = new JdbcTemplate (eshopDataSource);	
		
		jdbcTemplate.query("select * from replikace where id = "+ idReplikace, new RowCallbackHandler(){
			 public void processRow(ResultSet rs) throws SQLException{
				 String id = new Integer(rs.getInt("id")).toString();
				 
				 try{
					
					   jobDetailFactoryBean.setArguments(new Object[]{id});
					   
					   JobDetail job = new JobDetail(id, JOB_GROUP, ReplikaceJob.class);
		   				job.getJobDataMap().put("id", id);
		   				// The job is re-added with replace=true, because updateReplikaci may have
		   				// deleted it.
		   				getScheduler().addJob(job, true);
		   				
		   				
		   				Trigger trigger = getScheduler().getTrigger(id, TRIGGER_GROUP_MANUALNE);

		   				
		   			    if (trigger == null)
		   			    {
		   			    	// A SimpleTrigger built with only a name and a group fires once, right
		   			    	// away.
		   			    	trigger = new org.quartz.SimpleTrigger(id, TRIGGER_GROUP_MANUALNE);
		   			    	trigger.setJobName(id);
		   			    	trigger.setJobGroup(JOB_GROUP);
		   			    	getScheduler().scheduleJob(trigger);
		   			    }
		   			    else
		   			    {
		   			    	// A trigger left in the manualne group from an earlier run is
		   			    	// rescheduled, so it fires again.
		   			    	getScheduler().rescheduleJob(id, TRIGGER_GROUP_MANUALNE, trigger);
		   			    }
		   			    					 

				 }catch(Exception e){
					 e.printStackTrace();
					 // Manual failures set stav to 'chyba', not 'chyba_nastaveni', so the reset in
					 // the other methods does not clear them.
					 jdbcTemplate.update("update replikace set stav='chyba', poznamka=? where id="+id, String.valueOf(e.getMessage()));
				 }
			 }	
			 
		});	
	}
	
	public void setEshopDataSource(BasicDataSource eshopDataSource) {
		this.eshopDataSource = eshopDataSource;
			
	}	
}
