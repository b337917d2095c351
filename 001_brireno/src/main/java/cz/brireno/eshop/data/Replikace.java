/*
 * Serializable bean for a replication or import job: its kind, state, note, last run time, cron
 * expression, next run, scheduling mode and the Voobchod it belongs to. It only carries values;
 * running the job and updating the state, note and nextRun happen elsewhere.
 */
package cz.brireno.eshop.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Uloha replikace nebo importu: typ urcuje, co se provede, typNacasovani 'manualne' nebo 'nacasovani'
 * (podle cronExpression); stav, poznamka a nextRun zapisuje planovac.
 */
public class Replikace implements Serializable {

    private Integer id;
    private String typ;
    private String stav;
    private String poznamka;
    private Date lastRun;
    /**
     * Cron expression text; it matters only when typNacasovani selects scheduled running, and
     * nothing here checks its syntax.
     */
    private String cronExpression;
    /**
     * lastRun is a Date but nextRun is a String, so the next run time is kept as formatted text
     * and must be parsed before comparing it with lastRun.
     */
    private String nextRun;
    private String typNacasovani;
    private Voobchod voobchod;

    public Replikace() {
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTyp() {
        return this.typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getStav() {
        return this.stav;
    }

    public void setStav(String stav) {
        this.stav = stav;
    }

    public String getPoznamka() {
        return this.poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    public Date getLastRun() {
        return this.lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    public String getCronExpression() {
        return this.cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public String getNextRun() {
        return this.nextRun;
    }

    public void setNextRun(String nextRun) {
        this.nextRun = nextRun;
    }

    public String getTypNacasovani() {
        return this.typNacasovani;
    }

    public void setTypNacasovani(String typNacasovani) {
        this.typNacasovani = typNacasovani;
    }

    public Voobchod getVoobchod() {
        return this.voobchod;
    }

    public void setVoobchod(Voobchod voobchod) {
        this.voobchod = voobchod;
    }
}
