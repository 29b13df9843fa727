/*
 * Holds one record made of seven strings, one Integer code and four child lists, each list holding
 * one of the nested Parcelable types declared below, and carries the whole graph through an
 * Android Parcel. writeToParcel writes the scalar fields in a fixed order and then each list with
 * writeTypedList, which calls the child type's own writeToParcel for each element. CREATOR
 * rebuilds an instance through the private constructor, which reads the scalars in the same order
 * and fills each list through that child's CREATOR. Reads must mirror writes exactly, so adding,
 * removing or reordering a field means changing both sides together. The list getters create an
 * empty list when the field is null and return the live list, so callers can add items to it
 * directly.
 */
package it.welletor.polimimobile.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The only declared constructor is private and takes a Parcel, so no no-argument constructor
 * exists and code in this file builds instances only through CREATOR.
 */
public class RigaPianoDettPOJO implements Parcelable {
    private String tipo_fac;
    private String is_integrato;

    private String c_insegn_m;
    private String n_insegn_m;
    private String cfu_m;
    private String sem_m;
    private String programma_m;
    /**
     * Boxed so it can be null; it goes through writeValue and readValue below so that a null value
     * survives the parcel.
     */
    private Integer c_classe_m;

    /**
     * These four lists stay null until a setter or getter runs; each getter replaces null with a
     * new empty ArrayList and stores it.
     */
    private List<DocentePOJO> collDocenti;
    private List<ModuloPOJO> collInsegnModulo;
    private List<IscrAppelliPOJO> collIscrAppelli;
    private List<OrarioPOJO> collOrario;

    public String getIs_integrato() {
        return is_integrato;
    }

    public void setIs_integrato(String is_integrato) {
        this.is_integrato = is_integrato;
    }

    /**
     * Compares case-insensitively against "S", so "S" or "s" give true, while "N", "" or a null
     * field give false, because equalsIgnoreCase(null) returns false.
     */
    public boolean isIntegrato() {
        return "S".equalsIgnoreCase(getIs_integrato());
    }

    public String getC_insegn_m() {
        return c_insegn_m;
    }

    public void setC_insegn_m(String c_insegn_m) {
        this.c_insegn_m = c_insegn_m;
    }

    public String getN_insegn_m() {
        return n_insegn_m;
    }

    public void setN_insegn_m(String n_insegn_m) {
        this.n_insegn_m = n_insegn_m;
    }

    public String getCfu_m() {
        return cfu_m;
    }

    public void setCfu_m(String cfu_m) {
        this.cfu_m = cfu_m;
    }

    public String getSem_m() {
        return sem_m;
    }

    public void setSem_m(String sem_m) {
        this.sem_m = sem_m;
    }

    public String getProgramma_m() {
        return programma_m;
    }

    public void setProgramma_m(String programma_m) {
        this.programma_m = programma_m;
    }

    public Integer getC_classe_m() {
        return c_classe_m;
    }

    public void setC_classe_m(Integer c_classe_m) {
        this.c_classe_m = c_classe_m;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items changes this object;
     * the null check makes sure the caller never receives null.
     */
    public List<DocentePOJO> getCollDocenti() {
        if (collDocenti == null)
            collDocenti = new ArrayList<>();
        return collDocenti;
    }

    /**
     * Stores the reference as given, null included; a null stored here becomes an empty list at
     * the next getCollDocenti call or after a parcel round trip.
     */
    public void setCollDocenti(List<DocentePOJO> collDocenti) {
        this.collDocenti = collDocenti;
    }

    /**
     * Same lazy creation as getCollDocenti: the returned list is the live field.
     */
    public List<ModuloPOJO> getCollInsegnModulo() {
        if (collInsegnModulo == null)
            collInsegnModulo = new ArrayList<>();
        return collInsegnModulo;
    }

    public void setCollInsegnModulo(List<ModuloPOJO> collInsegnModulo) {
        this.collInsegnModulo = collInsegnModulo;
    }

    /**
     * Same lazy creation as getCollDocenti: the returned list is the live field.
     */
    public List<IscrAppelliPOJO> getCollIscrAppelli() {
        if (collIscrAppelli == null)
            collIscrAppelli = new ArrayList<>();
        return collIscrAppelli;
    }

    public void setCollIscrAppelli(List<IscrAppelliPOJO> collIscrAppelli) {
        this.collIscrAppelli = collIscrAppelli;
    }

    public void setCollOrario(List<OrarioPOJO> collOrario) {
        this.collOrario = collOrario;
    }

    /**
     * Same lazy creation as getCollDocenti; writeToParcel calls this getter, so writing also
     * stores an empty list here when the field was null.
     */
    public List<OrarioPOJO> getCollOrario() {
        if (collOrario == null)
            collOrario = new ArrayList<>();
        return collOrario;
    }

    public String getTipo_fac() {
        return tipo_fac;
    }

    public void setTipo_fac(String tipo_fac) {
        this.tipo_fac = tipo_fac;
    }

    /**
     * Android finds the public static CREATOR field by name when it unparcels this type;
     * createFromParcel hands the Parcel to the private constructor.
     */
    public static final Parcelable.Creator<RigaPianoDettPOJO> CREATOR
            = new Parcelable.Creator<RigaPianoDettPOJO>() {
        public RigaPianoDettPOJO createFromParcel(Parcel in) {
            return new RigaPianoDettPOJO(in);
        }

        public RigaPianoDettPOJO[] newArray(int size) {
            return new RigaPianoDettPOJO[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tipo_fac);
        dest.writeString(is_integrato);
        dest.writeString(c_insegn_m);
        dest.writeString(n_insegn_m);
        dest.writeString(cfu_m);
        dest.writeString(sem_m);
        dest.writeString(programma_m);
        // writeValue writes a type tag before the value, so a null Integer is written as null and
        // read back as null by readValue.
        dest.writeValue(c_classe_m);
        // A null list is written as an empty one, so the reader always gets a list and cannot tell
        // a null list from an empty one.
        if (collDocenti != null)
            dest.writeTypedList(collDocenti);
        else
            dest.writeTypedList(new ArrayList<DocentePOJO>());
        if (collInsegnModulo != null)
            dest.writeTypedList(collInsegnModulo);
        else
            dest.writeTypedList(new ArrayList<ModuloPOJO>());
        if (collIscrAppelli != null)
            dest.writeTypedList(collIscrAppelli);
        else
            dest.writeTypedList(new ArrayList<IscrAppelliPOJO>());
        // Uses the lazy getter instead of an explicit null branch; the result on the wire is the
        // same, but this object's collOrario field is set to an empty list as a side effect.
        dest.writeTypedList(getCollOrario());
    }

    /**
     * Each list is allocated before readTypedList because readTypedList fills a list that the
     * caller passes in and does not create one.
     */
    private RigaPianoDettPOJO(Parcel in) {
        tipo_fac = in.readString();
        is_integrato = in.readString();
        c_insegn_m = in.readString();
        n_insegn_m = in.readString();
        cfu_m = in.readString();
        sem_m = in.readString();
        programma_m = in.readString();
        // readValue returns Object; the cast holds because writeToParcel wrote either an Integer
        // or null in this position.
        c_classe_m = (Integer) in.readValue(Integer.class.getClassLoader());

        collDocenti = new ArrayList<>();
        // DocentePOJO.CREATOR builds each element; the three calls after this one follow the same
        // pattern, in the order the lists were written.
        in.readTypedList(collDocenti, DocentePOJO.CREATOR);
        collInsegnModulo = new ArrayList<>();
        in.readTypedList(collInsegnModulo, ModuloPOJO.CREATOR);
        collIscrAppelli = new ArrayList<>();
        in.readTypedList(collIscrAppelli, IscrAppelliPOJO.CREATOR);
        collOrario = new ArrayList<>();
        in.readTypedList(collOrario, OrarioPOJO.CREATOR);
    }

    /**
     * Pairs a boxed Integer key with a name string; the key is written with writeValue, so a null
     * key survives the parcel.
     */
    public static class DocentePOJO implements Parcelable {
        private Integer k_docente;
        private String n_docente;

        public Integer getK_docente() {
            return k_docente;
        }

        public void setK_docente(Integer k_docente) {
            this.k_docente = k_docente;
        }

        public String getN_docente() {
            return n_docente;
        }

        public void setN_docente(String n_docente) {
            this.n_docente = n_docente;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(k_docente);
            dest.writeString(n_docente);
        }

        /**
         * The only constructor of this class; in the shown code, instances come only from CREATOR
         * while a DocentePOJO list is being read.
         */
        private DocentePOJO(Parcel in) {
            k_docente = (Integer) in.readValue(Integer.class.getClassLoader());
            n_docente = in.readString();
        }

        public static final Parcelable.Creator<DocentePOJO> CREATOR
                = new Parcelable.Creator<DocentePOJO>() {
            public DocentePOJO createFromParcel(Parcel in) {
                return new DocentePOJO(in);
            }

            public DocentePOJO[] newArray(int size) {
                return new DocentePOJO[size];
            }
        };
    }

    /**
     * A flat record with six strings and two boxed Integers and no child lists; k_docente and
     * n_docente are stored directly here rather than as a DocentePOJO.
     */
    public static class ModuloPOJO implements Parcelable {
        private String c_insegn_d;
        private String n_insegn_d;
        private String cfu_d;
        private String sem_d;
        private String programma_d;
        private Integer c_classe_d;
        private Integer k_docente;
        private String n_docente;

        public String getC_insegn_d() {
            return c_insegn_d;
        }

        public void setC_insegn_d(String c_insegn_d) {
            this.c_insegn_d = c_insegn_d;
        }

        public String getN_insegn_d() {
            return n_insegn_d;
        }

        public void setN_insegn_d(String n_insegn_d) {
            this.n_insegn_d = n_insegn_d;
        }

        public String getCfu_d() {
            return cfu_d;
        }

        public void setCfu_d(String cfu_d) {
            this.cfu_d = cfu_d;
        }

        public String getSem_d() {
            return sem_d;
        }

        public void setSem_d(String sem_d) {
            this.sem_d = sem_d;
        }

        public String getProgramma_d() {
            return programma_d;
        }

        public void setProgramma_d(String programma_d) {
            this.programma_d = programma_d;
        }

        public Integer getC_classe_d() {
            return c_classe_d;
        }

        public void setC_classe_d(Integer c_classe_d) {
            this.c_classe_d = c_classe_d;
        }

        public String getN_docente() {
            return n_docente;
        }

        public void setN_docente(String n_docente) {
            this.n_docente = n_docente;
        }

        public Integer getK_docente() {
            return k_docente;
        }

        public void setK_docente(Integer k_docente) {
            this.k_docente = k_docente;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(c_insegn_d);
            dest.writeString(n_insegn_d);
            dest.writeString(cfu_d);
            dest.writeString(sem_d);
            dest.writeString(programma_d);
            // Both Integers go through writeValue, so null codes come back as null instead of
            // being turned into a number.
            dest.writeValue(c_classe_d);
            dest.writeValue(k_docente);
            dest.writeString(n_docente);
        }

        private ModuloPOJO(Parcel in) {
            c_insegn_d = in.readString();
            n_insegn_d = in.readString();
            cfu_d = in.readString();
            sem_d = in.readString();
            programma_d = in.readString();
            c_classe_d = (Integer) in.readValue(Integer.class.getClassLoader());
            k_docente = (Integer) in.readValue(Integer.class.getClassLoader());
            n_docente = in.readString();
        }

        public static final Parcelable.Creator<ModuloPOJO> CREATOR
                = new Parcelable.Creator<ModuloPOJO>() {
            public ModuloPOJO createFromParcel(Parcel in) {
                return new ModuloPOJO(in);
            }

            public ModuloPOJO[] newArray(int size) {
                return new ModuloPOJO[size];
            }
        };
    }

    /**
     * Thirteen strings plus a list of AulaPOJO; the parcel order comes from writeToParcel, not
     * from the declaration order, so collAule is written last even though it is declared before
     * testo_aula.
     */
    public static class IscrAppelliPOJO implements Parcelable {
        private String c_appello;
        private String d_iscriz;
        private String h_iscriz;
        private String sem_d;
        private String n_protocollo;
        private String c_insegn;
        private String n_insegn;
        private String aa;
        private String desc_tipo_appello;
        private String d_appello;
        private String h_appello;
        private List<AulaPOJO> collAule;
        private String testo_aula;
        private String messaggio;

        public String getC_appello() {
            return c_appello;
        }

        public void setC_appello(String c_appello) {
            this.c_appello = c_appello;
        }

        public String getD_iscriz() {
            return d_iscriz;
        }

        public void setD_iscriz(String d_iscriz) {
            this.d_iscriz = d_iscriz;
        }

        public String getH_iscriz() {
            return h_iscriz;
        }

        public void setH_iscriz(String h_iscriz) {
            this.h_iscriz = h_iscriz;
        }

        public String getSem_d() {
            return sem_d;
        }

        public void setSem_d(String sem_d) {
            this.sem_d = sem_d;
        }

        public String getN_protocollo() {
            return n_protocollo;
        }

        public void setN_protocollo(String n_protocollo) {
            this.n_protocollo = n_protocollo;
        }

        public String getC_insegn() {
            return c_insegn;
        }

        public void setC_insegn(String c_insegn) {
            this.c_insegn = c_insegn;
        }

        public String getN_insegn() {
            return n_insegn;
        }

        public void setN_insegn(String n_insegn) {
            this.n_insegn = n_insegn;
        }

        public String getAa() {
            return aa;
        }

        public void setAa(String aa) {
            this.aa = aa;
        }

        public String getDesc_tipo_appello() {
            return desc_tipo_appello;
        }

        public void setDesc_tipo_appello(String desc_tipo_appello) {
            this.desc_tipo_appello = desc_tipo_appello;
        }

        public String getD_appello() {
            return d_appello;
        }

        public void setD_appello(String d_appello) {
            this.d_appello = d_appello;
        }

        public String getH_appello() {
            return h_appello;
        }

        public void setH_appello(String h_appello) {
            this.h_appello = h_appello;
        }

        /**
         * Creates and stores an empty list when the field is null and returns the live list, as
         * the outer class's list getters do.
         */
        public List<AulaPOJO> getCollAule() {
            if (collAule == null)
                collAule = new ArrayList<>();
            return collAule;
        }

        public void setCollAule(List<AulaPOJO> collAule) {
            this.collAule = collAule;
        }

        public String getMessaggio() {
            return messaggio;
        }

        public void setMessaggio(String messaggio) {
            this.messaggio = messaggio;
        }

        public String getTesto_aula() {
            return testo_aula;
        }

        public void setTesto_aula(String testo_aula) {
            this.testo_aula = testo_aula;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(c_appello);
            dest.writeString(d_iscriz);
            dest.writeString(h_iscriz);
            dest.writeString(sem_d);
            dest.writeString(n_protocollo);
            dest.writeString(c_insegn);
            dest.writeString(n_insegn);
            dest.writeString(aa);
            dest.writeString(desc_tipo_appello);
            dest.writeString(d_appello);
            dest.writeString(h_appello);
            dest.writeString(testo_aula);
            dest.writeString(messaggio);
            // A null collAule is written as an empty list, so after a round trip the field is
            // never null.
            if (collAule != null)
                dest.writeTypedList(collAule);
            else
                dest.writeTypedList(new ArrayList<AulaPOJO>());
        }

        private IscrAppelliPOJO(Parcel in) {
            c_appello = in.readString();
            d_iscriz = in.readString();
            h_iscriz = in.readString();
            sem_d = in.readString();
            n_protocollo = in.readString();
            c_insegn = in.readString();
            n_insegn = in.readString();
            aa = in.readString();
            desc_tipo_appello = in.readString();
            d_appello = in.readString();
            h_appello = in.readString();
            testo_aula = in.readString();
            messaggio = in.readString();
            collAule = new ArrayList<>();
            // AulaPOJO.CREATOR rebuilds each element, so the element type's own write and read
            // must match each other.
            in.readTypedList(collAule, AulaPOJO.CREATOR);
        }

        public static final Parcelable.Creator<IscrAppelliPOJO> CREATOR
                = new Parcelable.Creator<IscrAppelliPOJO>() {
            public IscrAppelliPOJO createFromParcel(Parcel in) {
                return new IscrAppelliPOJO(in);
            }

            public IscrAppelliPOJO[] newArray(int size) {
                return new IscrAppelliPOJO[size];
            }
        };
    }

    /**
     * Every scalar here is a String, including c_classe_m and c_classe_d, which the outer class
     * and ModuloPOJO hold as Integer, so matching an entry to its course or module needs a
     * conversion; it holds one AulaPOJO, not a list.
     */
    public static class OrarioPOJO implements Parcelable {
        private String c_classe_m;
        private String c_classe_d;
        private String c_classe;
        private String c_forma_didattica;
        private String forma_did;
        private String idrichiesta;
        private String giorno;
        private String giorno_num;
        private String occup_dalle;
        private String occup_alle;
        private String start_date;
        private String end_date;
        private String n_insegn;
        private AulaPOJO aula;

        public String getC_classe_m() {
            return c_classe_m;
        }

        public void setC_classe_m(String c_classe_m) {
            this.c_classe_m = c_classe_m;
        }

        public String getC_classe_d() {
            return c_classe_d;
        }

        public void setC_classe_d(String c_classe_d) {
            this.c_classe_d = c_classe_d;
        }

        public String getC_classe() {
            return c_classe;
        }

        public void setC_classe(String c_classe) {
            this.c_classe = c_classe;
        }

        public String getC_forma_didattica() {
            return c_forma_didattica;
        }

        public void setC_forma_didattica(String c_forma_didattica) {
            this.c_forma_didattica = c_forma_didattica;
        }

        public String getForma_did() {
            return forma_did;
        }

        public void setForma_did(String forma_did) {
            this.forma_did = forma_did;
        }

        public String getIdrichiesta() {
            return idrichiesta;
        }

        public void setIdrichiesta(String idrichiesta) {
            this.idrichiesta = idrichiesta;
        }

        public String getGiorno() {
            return giorno;
        }

        public void setGiorno(String giorno) {
            this.giorno = giorno;
        }

        public String getGiorno_num() {
            return giorno_num;
        }

        public void setGiorno_num(String giorno_num) {
            this.giorno_num = giorno_num;
        }

        public String getOccup_dalle() {
            return occup_dalle;
        }

        public void setOccup_dalle(String occup_dalle) {
            this.occup_dalle = occup_dalle;
        }

        public String getOccup_alle() {
            return occup_alle;
        }

        public void setOccup_alle(String occup_alle) {
            this.occup_alle = occup_alle;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getN_insegn() {
            return n_insegn;
        }

        public void setN_insegn(String n_insegn) {
            this.n_insegn = n_insegn;
        }

        public AulaPOJO getAula() {
            return aula;
        }

        public void setAula(AulaPOJO aula) {
            this.aula = aula;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(c_classe_m);
            dest.writeString(c_classe_d);
            dest.writeString(c_classe);
            dest.writeString(c_forma_didattica);
            dest.writeString(forma_did);
            dest.writeString(idrichiesta);
            dest.writeString(giorno);
            dest.writeString(giorno_num);
            dest.writeString(occup_dalle);
            dest.writeString(occup_alle);
            dest.writeString(start_date);
            dest.writeString(end_date);
            dest.writeString(n_insegn);
            // writeParcelable writes the class name before the content, and a null aula is written
            // as a null marker; flags are passed on unchanged.
            dest.writeParcelable(aula, flags);
        }

        private OrarioPOJO(Parcel in) {
            c_classe_m = in.readString();
            c_classe_d = in.readString();
            c_classe = in.readString();
            c_forma_didattica = in.readString();
            forma_did = in.readString();
            idrichiesta = in.readString();
            giorno = in.readString();
            giorno_num = in.readString();
            occup_dalle = in.readString();
            occup_alle = in.readString();
            start_date = in.readString();
            end_date = in.readString();
            n_insegn = in.readString();
            // The AulaPOJO class loader resolves the class name written by writeParcelable; a null
            // marker gives back a null aula.
            aula = in.readParcelable(AulaPOJO.class.getClassLoader());
        }

        public static final Parcelable.Creator<OrarioPOJO> CREATOR
                = new Parcelable.Creator<OrarioPOJO>() {
            public OrarioPOJO createFromParcel(Parcel in) {
                return new OrarioPOJO(in);
            }

            public OrarioPOJO[] newArray(int size) {
                return new OrarioPOJO[size];
            }
        };
    }
}
