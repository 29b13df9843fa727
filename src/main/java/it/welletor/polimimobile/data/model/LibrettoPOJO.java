/*
 * Carries one career record with a list of course rows as plain mutable fields with getters and
 * setters, and moves it between Android components as a Parcelable. The outer writeToParcel writes
 * its scalar fields and then the row list. Each RighePianoPOJO writes and reads its own fields
 * through its own CREATOR, so the outer and nested field orders must both stay matched between
 * writer and reader. Several getters turn a null field into an empty list or string and store it,
 * so reading the object can change it. RighePianoPOJO also sets the sort order of rows through
 * compareTo.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LibrettoPOJO implements Parcelable {
    private String matricola;
    private String approvato;
    private String aa_pre;
    private String aa_val;
    private String piano_visibile;
    private String data_fine_allocazione;
    private Integer k_corso_la;
    private String desc_tipo_corso;
    private String nome_cdl;
    private String media;
    private String cfu_superati;
    private String messaggio;
    /**
     * Stays null when a caller builds the object without setting it; only the getter and the
     * Parcel constructor turn it into a list.
     */
    private List<RighePianoPOJO> collInsegnamenti;

    public String getMatricola() {
        return matricola;
    }

    public String getApprovato() {
        return approvato;
    }

    public String getAa_pre() {
        return aa_pre;
    }

    public String getAa_val() {
        return aa_val;
    }

    public String getPiano_visibile() {
        return piano_visibile;
    }

    public String getData_fine_allocazione() {
        return data_fine_allocazione;
    }

    /**
     * Creates and keeps an empty list on first access. It therefore never returns null, and items
     * added to the returned list stay in this object.
     */
    public List<RighePianoPOJO> getCollInsegnamenti() {
        if (collInsegnamenti == null) {
            collInsegnamenti = new ArrayList<>();
        }
        return collInsegnamenti;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    /**
     * Accepts null, which the getter and writeToParcel both treat as an empty list.
     */
    public void setCollInsegnamenti(List<RighePianoPOJO> collInsegnamenti) {
        this.collInsegnamenti = collInsegnamenti;
    }

    public void setAa_pre(String aa_pre) {
        this.aa_pre = aa_pre;
    }

    public void setAa_val(String aa_val) {
        this.aa_val = aa_val;
    }

    public void setApprovato(String approvato) {
        this.approvato = approvato;
    }

    public void setData_fine_allocazione(String data_fine_allocazione) {
        this.data_fine_allocazione = data_fine_allocazione;
    }

    public void setMatricola(String matricola) {
        this.matricola = matricola;
    }

    public void setPiano_visibile(String piano_visibile) {
        this.piano_visibile = piano_visibile;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getCfu_superati() {
        return cfu_superati;
    }

    public void setCfu_superati(String cfu_superati) {
        this.cfu_superati = cfu_superati;
    }

    public Integer getK_corso_la() {
        return k_corso_la;
    }

    public void setK_corso_la(Integer k_corso_la) {
        this.k_corso_la = k_corso_la;
    }

    public String getNome_cdl() {
        return nome_cdl;
    }

    public void setNome_cdl(String nome_cdl) {
        this.nome_cdl = nome_cdl;
    }

    public String getDesc_tipo_corso() {
        return desc_tipo_corso;
    }

    public void setDesc_tipo_corso(String desc_tipo_corso) {
        this.desc_tipo_corso = desc_tipo_corso;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order of the private Parcel constructor below; any field
     * added or moved must change on both sides together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matricola);
        dest.writeString(approvato);
        dest.writeString(aa_pre);
        dest.writeString(aa_val);
        dest.writeString(piano_visibile);
        dest.writeString(data_fine_allocazione);
        // writeValue tags the value with its type, so a null Integer survives the trip where
        // writeInt could not store it.
        dest.writeValue(k_corso_la);
        dest.writeString(desc_tipo_corso);
        dest.writeString(nome_cdl);
        dest.writeString(media);
        dest.writeString(cfu_superati);
        dest.writeString(messaggio);
        // A null list is written as an empty one, so after unparceling collInsegnamenti is an
        // empty list rather than null.
        if (collInsegnamenti != null) {
            dest.writeTypedList(collInsegnamenti);
        } else {
            dest.writeTypedList(new ArrayList<RighePianoPOJO>());
        }
    }

    public static final Parcelable.Creator<LibrettoPOJO> CREATOR = new Parcelable.Creator<LibrettoPOJO>(){
        public LibrettoPOJO createFromParcel(Parcel in){
            return new LibrettoPOJO(in);
        }

        public LibrettoPOJO[] newArray(int size){
            return new LibrettoPOJO[size];
        }
    };

    private LibrettoPOJO(Parcel in) {
        this.matricola = in.readString();
        this.approvato = in.readString();
        this.aa_pre = in.readString();
        this.aa_val = in.readString();
        this.piano_visibile = in.readString();
        this.data_fine_allocazione = in.readString();
        // readValue returns Object, so the cast back to Integer is needed; a null written by
        // writeValue comes back as null.
        this.k_corso_la = (Integer) in.readValue(Integer.class.getClassLoader());
        this.desc_tipo_corso = in.readString();
        this.nome_cdl = in.readString();
        this.media = in.readString();
        this.cfu_superati = in.readString();
        this.messaggio = in.readString();
        // readTypedList fills a list passed in instead of returning one, so the list has to exist
        // before the call.
        this.collInsegnamenti = new ArrayList<RighePianoPOJO>();
        in.readTypedList(collInsegnamenti, LibrettoPOJO.RighePianoPOJO.CREATOR);
    }

    /**
     * One row of the course list. It follows the same Parcelable pattern as the outer class and
     * defines the natural order used when rows are sorted.
     */
    public static class RighePianoPOJO implements Parcelable, Comparable<RighePianoPOJO> {
        private String aa_freq;
        private String sem_freq;
        private String anno_corso;
        private String desc_erogazione;

        private String c_insegn;
        private String sezione;
        private String voto_esame;
        private String lode;
        private String data_esame;
        private String stato_esame;
        private String desc_stato_esame;
        private String n_insegn;
        private String cfu_insegn;
        private String posins;
        private String posins_desc;

        private String verb_id_valutazione;
        private String verb_esito_valutazione;
        private String verb_stato_valutazione;
        private String verb_desc_stato_val;
        private String verb_is_sospeso;

        private List<String> collVerbMessaggio;

        public String getAa_freq() {
            return aa_freq;
        }

        public String getDesc_erogazione() {
            return desc_erogazione;
        }

        public String getAnno_corso() {
            return anno_corso;
        }

        public String getC_insegn() {
            return c_insegn;
        }

        public String getStato_esame() {
            return stato_esame;
        }

        public String getDesc_stato_esame() {
            return desc_stato_esame;
        }

        public String getN_insegn() {
            return n_insegn;
        }

        public String getCfu_insegn() {
            return cfu_insegn;
        }

        public String getData_esame() {
            return data_esame;
        }

        public String getPosins() {
            return posins;
        }

        /**
         * Replaces a null with "" and stores it, so later reads and a later writeToParcel see the
         * empty string.
         */
        public String getPosins_desc() {
            if (posins_desc == null) {
                posins_desc = "";
            }
            return posins_desc;
        }

        public String getSem_freq() {
            return sem_freq;
        }

        /**
         * Same null-to-empty rule as getPosins_desc: after the first call this field is never
         * null.
         */
        public String getVoto_esame() {
            if (voto_esame == null) {
                voto_esame = "";
            }
            return voto_esame;
        }

        public void setAa_freq(String aa_freq) {
            this.aa_freq = aa_freq;
        }

        public void setSem_freq(String sem_freq) {
            this.sem_freq = sem_freq;
        }

        public void setAnno_corso(String anno_corso) {
            this.anno_corso = anno_corso;
        }

        public void setC_insegn(String c_insegn) {
            this.c_insegn = c_insegn;
        }

        public void setVoto_esame(String voto_esame) {
            this.voto_esame = voto_esame;
        }

        public void setLode(String lode) {
            this.lode = lode;
        }

        public String getLode() {
            return lode;
        }

        public void setDesc_erogazione(String desc_erogazione) {
            this.desc_erogazione = desc_erogazione;
        }

        public void setData_esame(String data_esame) {
            this.data_esame = data_esame;
        }

        public void setStato_esame(String stato_esame) {
            this.stato_esame = stato_esame;
        }

        public void setDesc_stato_esame(String desc_stato_esame) {
            this.desc_stato_esame = desc_stato_esame;
        }

        public void setN_insegn(String n_insegn) {
            this.n_insegn = n_insegn;
        }

        public void setCfu_insegn(String cfu_insegn) {
            this.cfu_insegn = cfu_insegn;
        }

        public void setPosins(String posins) {
            this.posins = posins;
        }

        public void setPosins_desc(String posins_desc) {
            this.posins_desc = posins_desc;
        }

        public String getSezione() {
            return sezione;
        }

        public void setSezione(String sezione) {
            this.sezione = sezione;
        }

        public String getVerb_id_valutazione() {
            return verb_id_valutazione;
        }

        public void setVerb_id_valutazione(String verb_id_valutazione) {
            this.verb_id_valutazione = verb_id_valutazione;
        }

        public String getVerb_esito_valutazione() {
            return verb_esito_valutazione;
        }

        public void setVerb_esito_valutazione(String verb_esito_valutazione) {
            this.verb_esito_valutazione = verb_esito_valutazione;
        }

        public String getVerb_stato_valutazione() {
            return verb_stato_valutazione;
        }

        public void setVerb_stato_valutazione(String verb_stato_valutazione) {
            this.verb_stato_valutazione = verb_stato_valutazione;
        }

        public String getVerb_desc_stato_val() {
            return verb_desc_stato_val;
        }

        public void setVerb_desc_stato_val(String verb_desc_stato_val) {
            this.verb_desc_stato_val = verb_desc_stato_val;
        }

        public String getVerb_is_sospeso() {
            return verb_is_sospeso;
        }

        /**
         * True only for "S" in either case. Null or any other value gives false, because
         * equalsIgnoreCase returns false for a null argument.
         */
        public boolean isSospeso() {
            return "S".equalsIgnoreCase(getVerb_is_sospeso());
        }

        public void setVerb_is_sospeso(String verb_is_sospeso) {
            this.verb_is_sospeso = verb_is_sospeso;
        }

        public void setCollVerbMessaggio(List<String> collVerbMessaggio) {
            this.collVerbMessaggio = collVerbMessaggio;
        }

        public List<String> getCollVerbMessaggio() {
            if (collVerbMessaggio == null) {
                collVerbMessaggio = new ArrayList<>();
            }
            return collVerbMessaggio;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order must match the private Parcel constructor below exactly. The message list
         * goes through getCollVerbMessaggio, so a null list is written as empty and, as a side
         * effect, the field is set to that empty list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(aa_freq);
            dest.writeString(sem_freq);
            dest.writeString(anno_corso);
            dest.writeString(desc_erogazione);
            dest.writeString(c_insegn);
            dest.writeString(sezione);
            dest.writeString(voto_esame);
            dest.writeString(lode);
            dest.writeString(data_esame);
            dest.writeString(stato_esame);
            dest.writeString(desc_stato_esame);
            dest.writeString(n_insegn);
            dest.writeString(cfu_insegn);
            dest.writeString(posins);
            dest.writeString(posins_desc);
            dest.writeString(verb_id_valutazione);
            dest.writeString(verb_esito_valutazione);
            dest.writeString(verb_stato_valutazione);
            dest.writeString(verb_desc_stato_val);
            dest.writeString(verb_is_sospeso);
            dest.writeStringList(getCollVerbMessaggio());
        }

        public static final Parcelable.Creator<LibrettoPOJO.RighePianoPOJO> CREATOR = new Parcelable.Creator<LibrettoPOJO.RighePianoPOJO>(){
            public LibrettoPOJO.RighePianoPOJO createFromParcel(Parcel in){
                return new LibrettoPOJO.RighePianoPOJO(in);
            }

            public LibrettoPOJO.RighePianoPOJO[] newArray(int size){
                return new LibrettoPOJO.RighePianoPOJO[size];
            }
        };

        private RighePianoPOJO(Parcel in) {
            this.aa_freq = in.readString();
            this.sem_freq = in.readString();
            this.anno_corso = in.readString();
            this.desc_erogazione = in.readString();
            this.c_insegn = in.readString();
            this.sezione = in.readString();
            this.voto_esame = in.readString();
            this.lode = in.readString();
            this.data_esame = in.readString();
            this.stato_esame = in.readString();
            this.desc_stato_esame = in.readString();
            this.n_insegn = in.readString();
            this.cfu_insegn = in.readString();
            this.posins = in.readString();
            this.posins_desc = in.readString();
            this.verb_id_valutazione = in.readString();
            this.verb_esito_valutazione = in.readString();
            this.verb_stato_valutazione = in.readString();
            this.verb_desc_stato_val = in.readString();
            this.verb_is_sospeso = in.readString();
            // readStringList fills an existing list, so the list is created first; after
            // unparceling it is never null.
            this.collVerbMessaggio = new ArrayList<>();
            in.readStringList(collVerbMessaggio);
        }

        /**
         * Orders rows by a chain of keys, each used only when all earlier ones tie. The order is
         * aa_freq descending, then rows whose stato_esame is "N" before the rest, then anno_corso
         * descending as a number, sem_freq descending, data_esame descending with undated rows
         * last, and finally n_insegn ascending. aa_freq is read with no null check on every call.
         * anno_corso, sem_freq and n_insegn are read the same way whenever their step is reached,
         * and anno_corso must then parse as an int, or the sort throws.
         */
        @Override
        public int compareTo(RighePianoPOJO another) {
            int result;
            // The strings are compared directly, and the minus sign reverses String's ascending
            // order, so "2021" sorts before "2020".
            result = -this.getAa_freq().compareTo(another.getAa_freq()); // anno A piu' recente alto (dal piu' recente al meno recente)
            if (result == 0) {
                // A null stato_esame counts as not "N", since equalsIgnoreCase with null is false.
                // Two "N" rows, or two non-"N" rows, tie at this step.
                if ("N".equalsIgnoreCase(this.getStato_esame()) && !"N".equalsIgnoreCase(another.getStato_esame())) {
                    result = -1; // stato N va in alto a questa classe (non superati prima)
                } else if (!"N".equalsIgnoreCase(this.getStato_esame()) && "N".equalsIgnoreCase(another.getStato_esame())) {
                    result = 1; // stato non N va in basso rispetto a quest'altra (superati dopo i non superati)
                } else {
                    result = 0;
                }
                if (result == 0) {
                    // Integer.valueOf makes this a numeric comparison, so anno_corso "10" comes
                    // before "9". A descending string comparison would put "9" first, since '9' is
                    // greater than '1'.
                    result = -Integer.valueOf(this.getAnno_corso()).compareTo(Integer.valueOf(another.getAnno_corso())); // anno di corso piu' alto dal piu' recente al meno recente
                    if (result == 0) {
                        result = -this.getSem_freq().compareTo(another.getSem_freq()); // Semestre
                    }
                    if (result == 0) {
                        // Two dates are compared as strings in descending order. When only one row
                        // has a date, the dated row sorts first: a null here with a date on the
                        // other side gives 1.
                        if (this.getData_esame() != null && another.getData_esame() != null) {
                            result = -this.getData_esame().compareTo(another.getData_esame()); //(dal piu' recente al meno recente)
                        } else if (this.getData_esame() == null && another.getData_esame() != null) {
                            result = 1;
                        } else if (this.getData_esame() != null && another.getData_esame() == null) {
                            result = -1;
                        } else {
                            result = 0;
                        }
                    }
                    if (result == 0) {
                        // The only ascending key. It uses case-sensitive String.compareTo, so
                        // among otherwise equal rows "Z" sorts before "a".
                        result = this.getN_insegn().compareTo(another.getN_insegn());
                    }
                }
            }

            return result;
        }
    }
}
